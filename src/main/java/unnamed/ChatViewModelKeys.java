package unnamed;

/**
 * Name of the class ChatViewModel as the activity's ViewModel key set knows it.
 */
public final class ChatViewModelKeys {
  public static String CLASS_NAME = "unnamed.ChatViewModel";
}
