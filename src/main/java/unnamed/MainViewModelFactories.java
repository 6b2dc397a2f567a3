package unnamed;

/**
 * Marks MainViewModel as built by the graph in the activity's ViewModel key set.
 */
public final class MainViewModelFactories {
  public static Boolean create() {
    return true;
  }
}
