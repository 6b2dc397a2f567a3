package unnamed;

/**
 * Name of the class ChangePasswordViewModel as the ViewModel component's provider map knows it.
 */
public final class ChangePasswordViewModelKey {
  public static String CLASS_NAME = "com.welvefen.safesky.feature.me.password.ChangePasswordViewModel";
}
