package unnamed;

/**
 * Name of the class DroneViewModel as the activity's ViewModel key set knows it.
 */
public final class DroneViewModelKeys {
  public static String CLASS_NAME = "unnamed.DroneViewModel";
}
