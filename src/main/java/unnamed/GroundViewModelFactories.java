package unnamed;

/**
 * Marks GroundViewModel as built by the graph in the activity's ViewModel key set.
 */
public final class GroundViewModelFactories {
  public static Boolean create() {
    return true;
  }
}
