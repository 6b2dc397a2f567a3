package unnamed;

/**
 * Name of the class VerificationViewModel as the ViewModel component's provider map knows it.
 */
public final class VerificationViewModelKey {
  public static String CLASS_NAME = "unnamed.VerificationViewModel";
}
