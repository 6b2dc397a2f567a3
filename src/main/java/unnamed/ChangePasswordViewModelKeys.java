package unnamed;

/**
 * Name of the class ChangePasswordViewModel as the activity's ViewModel key set knows it.
 */
public final class ChangePasswordViewModelKeys {
  public static String CLASS_NAME = "com.welvefen.safesky.feature.me.password.ChangePasswordViewModel";
}
