package unnamed;

/**
 * Name of the class DeviceViewModel as the activity's ViewModel key set knows it.
 */
public final class DeviceViewModelKeys {
  public static String CLASS_NAME = "unnamed.DeviceViewModel";
}
