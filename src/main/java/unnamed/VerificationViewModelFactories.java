package unnamed;

/**
 * Marks VerificationViewModel as built by the graph in the activity's ViewModel key set.
 */
public final class VerificationViewModelFactories {
  public static Boolean create() {
    return true;
  }
}
