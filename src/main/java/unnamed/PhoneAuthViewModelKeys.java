package unnamed;

/**
 * Name of the class PhoneAuthViewModel as the activity's ViewModel key set knows it.
 */
public final class PhoneAuthViewModelKeys {
  public static String CLASS_NAME = "unnamed.PhoneAuthViewModel";
}
