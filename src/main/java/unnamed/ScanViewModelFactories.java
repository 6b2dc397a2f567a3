package unnamed;

/**
 * Marks ScanViewModel as built by the graph in the activity's ViewModel key set.
 */
public final class ScanViewModelFactories {
  public static Boolean create() {
    return true;
  }
}
