package unnamed;

/**
 * Marks DroneViewModel as built by the graph in the activity's ViewModel key set.
 */
public final class DroneViewModelFactories {
  public static Boolean create() {
    return true;
  }
}
