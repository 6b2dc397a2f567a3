package unnamed;

/**
 * Name of the class VerificationViewModel as the activity's ViewModel key set knows it.
 */
public final class VerificationViewModelKeys {
  public static String CLASS_NAME = "unnamed.VerificationViewModel";
}
