package unnamed;

/**
 * Marks AirspaceMapViewModel as built by the graph in the activity's ViewModel key set.
 */
public final class AirspaceMapViewModelFactories {
  public static Boolean create() {
    return true;
  }
}
