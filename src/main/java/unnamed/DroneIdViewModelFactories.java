package unnamed;

/**
 * Marks DroneIdViewModel as built by the graph in the activity's ViewModel key set.
 */
public final class DroneIdViewModelFactories {
  public static Boolean create() {
    return true;
  }
}
