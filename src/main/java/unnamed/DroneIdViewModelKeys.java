package unnamed;

/**
 * Name of the class DroneIdViewModel as the activity's ViewModel key set knows it.
 */
public final class DroneIdViewModelKeys {
  public static String CLASS_NAME = "com.welvefen.safesky.feature.mydevice.droneId.DroneIdViewModel";
}
