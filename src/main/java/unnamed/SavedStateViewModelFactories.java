package unnamed;

/**
 * Marks SavedStateViewModel as built by the graph in the activity's ViewModel key set.
 */
public final class SavedStateViewModelFactories {
  public static Boolean create() {
    return true;
  }
}
