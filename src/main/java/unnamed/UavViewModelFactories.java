package unnamed;

/**
 * Marks UavViewModel as built by the graph in the activity's ViewModel key set.
 */
public final class UavViewModelFactories {
  public static Boolean create() {
    return true;
  }
}
