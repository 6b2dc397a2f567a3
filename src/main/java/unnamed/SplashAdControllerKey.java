package unnamed;

/**
 * Name of the class SplashAdController as the ViewModel component's provider map knows it.
 */
public final class SplashAdControllerKey {
  public static String CLASS_NAME = "unnamed.SplashAdController";
}
