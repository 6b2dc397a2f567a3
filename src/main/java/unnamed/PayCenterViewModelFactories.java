package unnamed;

/**
 * Marks PayCenterViewModel as built by the graph in the activity's ViewModel key set.
 */
public final class PayCenterViewModelFactories {
  public static Boolean create() {
    return true;
  }
}
