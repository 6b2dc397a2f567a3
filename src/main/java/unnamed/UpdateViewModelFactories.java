package unnamed;

/**
 * Marks UpdateViewModel as built by the graph in the activity's ViewModel key set.
 */
public final class UpdateViewModelFactories {
  public static Boolean create() {
    return true;
  }
}
