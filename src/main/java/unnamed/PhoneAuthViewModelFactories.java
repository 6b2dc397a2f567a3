package unnamed;

/**
 * Marks PhoneAuthViewModel as built by the graph in the activity's ViewModel key set.
 */
public final class PhoneAuthViewModelFactories {
  public static Boolean create() {
    return true;
  }
}
