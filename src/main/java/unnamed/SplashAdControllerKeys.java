package unnamed;

/**
 * Name of the class SplashAdController as the activity's ViewModel key set knows it.
 */
public final class SplashAdControllerKeys {
  public static String CLASS_NAME = "unnamed.SplashAdController";
}
