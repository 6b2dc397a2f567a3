package unnamed;

/**
 * Marks AuthViewModel as built by the graph in the activity's ViewModel key set.
 */
public final class AuthViewModelFactories {
  public static Boolean create() {
    return true;
  }
}
