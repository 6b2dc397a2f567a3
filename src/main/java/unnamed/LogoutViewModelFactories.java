package unnamed;

/**
 * Marks LogoutViewModel as built by the graph in the activity's ViewModel key set.
 */
public final class LogoutViewModelFactories {
  public static Boolean create() {
    return true;
  }
}
