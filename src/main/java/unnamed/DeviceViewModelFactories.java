package unnamed;

/**
 * Marks DeviceViewModel as built by the graph in the activity's ViewModel key set.
 */
public final class DeviceViewModelFactories {
  public static Boolean create() {
    return true;
  }
}
