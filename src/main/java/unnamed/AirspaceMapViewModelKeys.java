package unnamed;

/**
 * Name of the class AirspaceMapViewModel as the activity's ViewModel key set knows it.
 */
public final class AirspaceMapViewModelKeys {
  public static String CLASS_NAME = "unnamed.AirspaceMapViewModel";
}
