package unnamed;

/**
 * Name of the class ChatViewModel as the ViewModel component's provider map knows it.
 */
public final class ChatViewModelKey {
  public static String CLASS_NAME = "unnamed.ChatViewModel";
}
