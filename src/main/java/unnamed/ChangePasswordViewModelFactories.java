package unnamed;

/**
 * Marks ChangePasswordViewModel as built by the graph in the activity's ViewModel key set.
 */
public final class ChangePasswordViewModelFactories {
  public static Boolean create() {
    return true;
  }
}
