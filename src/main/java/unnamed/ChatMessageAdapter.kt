package unnamed

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welvefen.safesky.core.model.chatbot.ChatMessageCard
import io.noties.markwon.Markwon
import io.noties.markwon.ext.latex.JLatexMathPlugin

/**
 * RecyclerView adapter for the chat message list.
 *
 * Displays user messages and AI responses. Finished AI responses get
 * an action bar with copy, feedback and regenerate buttons.
 *
 * @param onRegenerate callback invoked when the user taps the regenerate button
 */
class ChatMessageAdapter(
    private val onRegenerate: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        @Suppress("unused")
        private val TAG = ChatMessageAdapter::class.simpleName

        private const val MSG_USER = 0
        private const val MSG_AI = 1

        /** Toggles the feedback icon; switching to the filled icon shows a confirmation toast. */
        fun onFeedbackClick(
            holder: RecyclerView.ViewHolder, context: Context, view: View
        ) {
            view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
            val viewHolder = holder as AiMessageViewHolder
            // This reads the same button that was tapped. A button with no tag yet counts as
            // outlined, so the first tap fills it.
            val tag = viewHolder.binding.feedbackButton.tag as? String

            if (tag != null && tag != "outlined") {
                viewHolder.binding.feedbackButton.setImageResource(ChatIcons.feedbackOutlined)
                view.tag = "outlined"
            } else {
                viewHolder.binding.feedbackButton.setImageResource(ChatIcons.feedbackFilled)
                view.tag = "filled"
                context.showToast("反馈成功")
            }
        }

        /** Toggles the regenerate icon; switching to the filled icon requests a regeneration. */
        fun onRegenerateClick(
            holder: RecyclerView.ViewHolder, adapter: ChatMessageAdapter, view: View
        ) {
            view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
            val viewHolder = holder as AiMessageViewHolder
            val tag = view.tag as? String

            // onRegenerate fires only when the button goes from outlined to filled. A second tap
            // just resets the icon and does nothing else.
            if (tag != null && tag != "outlined") {
                viewHolder.binding.regenerateButton.setImageResource(ChatIcons.regenerateOutlined)
                view.tag = "outlined"
            } else {
                viewHolder.binding.regenerateButton.setImageResource(ChatIcons.regenerateFilled)
                view.tag = "filled"
                adapter.onRegenerate()
            }
        }

        /** Copy text content on AI message to clipboard with haptic feedback. */
        fun onCopyClick(adapter: ChatMessageAdapter, context: Context, card: ChatMessageCard, view: View) {
            view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
            // The cast holds because this handler is wired up only in the AI branch of
            // onBindViewHolder.
            adapter.copyToClipboard(context, text = (card as ChatMessageCard.AiMessageCard).msg)
            context.showToast("复制成功")
        }
    }

    /** The list of [ChatMessageCard] items displayed in the list. */
    var messages: List<ChatMessageCard> = emptyList()

    /** Copy text to system clipboard. */
    fun copyToClipboard(
        context: Context,
        label: String = "SSF AI", // text label for the clip
        text: String
    ) {
        // The label defaults to "SSF AI"; only the text reaches the pasted content.
        val clipboard = context.getSystemService(
            Context.CLIPBOARD_SERVICE
        ) as ClipboardManager
        val clip = ClipData.newPlainText(label, text)
        clipboard.setPrimaryClip(clip)
    }

    /** Returns the total number of messages in the list. */
    override fun getItemCount(): Int = messages.size

    /**
     * Returns the view type based on the card class.
     * [MSG_USER] for user cards, [MSG_AI] for AI cards.
     */
    override fun getItemViewType(position: Int): Int {
        val card = messages[position]
        // The view type follows the card class. onBindViewHolder relies on this when it casts each
        // card to match its holder.
        return when (card) {
            is ChatMessageCard.UserMessageCard -> MSG_USER
            is ChatMessageCard.AiMessageCard -> MSG_AI
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val context = holder.itemView.context
        val card = messages[position]
        when (holder) {
            is UserMessageViewHolder -> {
                val userCard = card as ChatMessageCard.UserMessageCard
                holder.binding.messageText.text = userCard.msg
            }

            is AiMessageViewHolder -> {
                val aiCard = card as ChatMessageCard.AiMessageCard

                when (aiCard.state) {
                    ChatMessageCard.CardState.Loading -> {
                        holder.binding.loadingView.visibility = View.VISIBLE
                        holder.binding.messageText.visibility = View.INVISIBLE
                        holder.binding.actionBar.visibility = View.GONE
                    }

                    ChatMessageCard.CardState.Finished -> {
                        holder.binding.loadingView.visibility = View.INVISIBLE
                        holder.binding.messageText.visibility = View.VISIBLE
                        holder.binding.actionBar.visibility = View.VISIBLE

                        // Listeners are set again on every Finished bind, so a recycled holder
                        // calls back with its current card and holder.
                        holder.binding.feedbackButton.setOnClickListener { view ->
                            onFeedbackClick(holder, context, view)
                        }

                        holder.binding.regenerateButton.setOnClickListener { view ->
                            onRegenerateClick(holder, this, view)
                        }

                        holder.binding.copyButton.setOnClickListener { view ->
                            onCopyClick(this, context, card, view)
                        }
                    }

                    else -> {
                        holder.binding.loadingView.visibility = View.INVISIBLE
                        holder.binding.messageText.visibility = View.VISIBLE
                        holder.binding.actionBar.visibility = View.GONE
                    }
                }

                // A new renderer is built on every bind. Math is sized from the text view's
                // current text size in pixels.
                val markwon = Markwon.builder(holder.itemView.context)
                    .usePlugin(JLatexMathPlugin.create(holder.binding.messageText.textSize))
                    .build()
                // Markdown is set in every state, including Loading, where the text view is
                // invisible.
                markwon.setMarkdown(holder.binding.messageText, aiCard.msg)
            }
        }
    }

    /**
     * Inflates the appropriate view holder layout based on [viewType].
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            MSG_USER -> UserMessageViewHolder(UserMessageItemBinding.inflate(inflater, parent, false))
            MSG_AI -> AiMessageViewHolder(AiMessageItemBinding.inflate(inflater, parent, false))
            else -> ViewTypeUtil.invalidViewType()
        }
    }

    /** ViewHolder for AI responses (content, loading view and actions). */
    class AiMessageViewHolder(val binding: AiMessageItemBinding) : RecyclerView.ViewHolder(binding.root)

    /** ViewHolder for user messages. */
    class UserMessageViewHolder(val binding: UserMessageItemBinding) : RecyclerView.ViewHolder(binding.root)
}
