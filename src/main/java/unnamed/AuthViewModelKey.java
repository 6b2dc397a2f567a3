package unnamed;

/**
 * Name of the class AuthViewModel as the ViewModel component's provider map knows it.
 */
public final class AuthViewModelKey {
  public static String CLASS_NAME = "unnamed.AuthViewModel";
}
