package unnamed;

/**
 * Name of the class LogoutViewModel as the activity's ViewModel key set knows it.
 */
public final class LogoutViewModelKeys {
  public static String CLASS_NAME = "com.welvefen.safesky.feature.me.logout.LogoutViewModel";
}
