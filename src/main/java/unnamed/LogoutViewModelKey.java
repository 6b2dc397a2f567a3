package unnamed;

/**
 * Name of the class LogoutViewModel as the ViewModel component's provider map knows it.
 */
public final class LogoutViewModelKey {
  public static String CLASS_NAME = "com.welvefen.safesky.feature.me.logout.LogoutViewModel";
}
