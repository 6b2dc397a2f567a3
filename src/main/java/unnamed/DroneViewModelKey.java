package unnamed;

/**
 * Name of the class DroneViewModel as the ViewModel component's provider map knows it.
 */
public final class DroneViewModelKey {
  public static String CLASS_NAME = "unnamed.DroneViewModel";
}
