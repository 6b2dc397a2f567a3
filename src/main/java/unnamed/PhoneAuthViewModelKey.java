package unnamed;

/**
 * Name of the class PhoneAuthViewModel as the ViewModel component's provider map knows it.
 */
public final class PhoneAuthViewModelKey {
  public static String CLASS_NAME = "unnamed.PhoneAuthViewModel";
}
