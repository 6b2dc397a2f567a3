/*
 * Holds the drawable IDs of the chat bot's feedback and regenerate buttons, each in an outlined
 * and a filled form.
 */
package unnamed;

public final class ChatIcons {
  public static final int feedbackOutlined = com.welvefen.safesky.R.drawable.ic_chatbot_feedback_outlined;
  public static final int feedbackFilled = com.welvefen.safesky.R.drawable.ic_chatbot_feedback_filled;
  public static final int regenerateOutlined = com.welvefen.safesky.R.drawable.ic_chatbot_regenerate_outlined;
  public static final int regenerateFilled = com.welvefen.safesky.R.drawable.ic_chatbot_regenerate_filled;
}
