package unnamed;

/**
 * Marks ChatViewModel as built by the graph in the activity's ViewModel key set.
 */
public final class ChatViewModelFactories {
  public static Boolean create() {
    return true;
  }
}
