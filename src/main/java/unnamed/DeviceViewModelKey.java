package unnamed;

/**
 * Name of the class DeviceViewModel as the ViewModel component's provider map knows it.
 */
public final class DeviceViewModelKey {
  public static String CLASS_NAME = "unnamed.DeviceViewModel";
}
