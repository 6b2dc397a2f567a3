package unnamed;

/**
 * Marks FlyPreferencesViewModel as built by the graph in the activity's ViewModel key set.
 */
public final class FlyPreferencesViewModelFactories {
  public static Boolean create() {
    return true;
  }
}
