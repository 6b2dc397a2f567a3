package unnamed;

/**
 * Name of the class AuthViewModel as the activity's ViewModel key set knows it.
 */
public final class AuthViewModelKeys {
  public static String CLASS_NAME = "unnamed.AuthViewModel";
}
