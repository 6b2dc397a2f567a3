package unnamed;

/**
 * Name of the class ProfileViewModel as the ViewModel component's provider map knows it.
 */
public final class ProfileViewModelKey {
  public static String CLASS_NAME = "com.welvefen.safesky.feature.me.ProfileViewModel";
}
