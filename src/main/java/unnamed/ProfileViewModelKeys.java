package unnamed;

/**
 * Name of the class ProfileViewModel as the activity's ViewModel key set knows it.
 */
public final class ProfileViewModelKeys {
  public static String CLASS_NAME = "com.welvefen.safesky.feature.me.ProfileViewModel";
}
