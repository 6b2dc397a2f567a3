package unnamed;

/**
 * Marks SplashAdController as built by the graph in the activity's ViewModel key set.
 */
public final class SplashAdControllerFactories {
  public static Boolean create() {
    return true;
  }
}
