package unnamed;

/**
 * Name of the class AirspaceMapViewModel as the ViewModel component's provider map knows it.
 */
public final class AirspaceMapViewModelKey {
  public static String CLASS_NAME = "unnamed.AirspaceMapViewModel";
}
