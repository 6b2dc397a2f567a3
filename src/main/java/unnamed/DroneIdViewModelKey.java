package unnamed;

/**
 * Name of the class DroneIdViewModel as the ViewModel component's provider map knows it.
 */
public final class DroneIdViewModelKey {
  public static String CLASS_NAME = "com.welvefen.safesky.feature.mydevice.droneId.DroneIdViewModel";
}
