/*
 * Exposes the chat bot screen's layout resource ID as a constant.
 */
package unnamed;

public final class ChatBotLayouts {
  public static final int content = com.welvefen.safesky.R.layout.activity_chat_bot;
}
