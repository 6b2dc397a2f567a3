package unnamed;

/**
 * Marks ProfileViewModel as built by the graph in the activity's ViewModel key set.
 */
public final class ProfileViewModelFactories {
  public static Boolean create() {
    return true;
  }
}
