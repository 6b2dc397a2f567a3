package unnamed;

/**
 * Marks PayListViewModel as built by the graph in the activity's ViewModel key set.
 */
public final class PayListViewModelFactories {
  public static Boolean create() {
    return true;
  }
}
