package unnamed;

/**
 * Marks GattViewModel as built by the graph in the activity's ViewModel key set.
 */
public final class GattViewModelFactories {
  public static Boolean create() {
    return true;
  }
}
