package unnamed;

/**
 * Marks SubscribeViewModel as built by the graph in the activity's ViewModel key set.
 */
public final class SubscribeViewModelFactories {
  public static Boolean create() {
    return true;
  }
}
