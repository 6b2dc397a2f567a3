/*
 * Keeps a chat transcript in a StateFlow of UiState and streams the AI reply to each sent message
 * into the last card of that transcript. sendMessage appends a user card and an empty Loading AI
 * card, then a coroutine stored in replyJob collects the repository stream and appends each
 * chunk's text to that last card until a "stop" finish reason, an error or the end of the stream.
 * finishLastReply and resetState cancel replyJob so late chunks cannot write to the transcript.
 * All reply handling expects the final list entry to be the AI card that sendMessage added.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.welvefen.safesky.core.model.chatbot.ChatMessageCard
import com.welvefen.safesky.core.network.ApiResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ChatViewModel(
    private val appRepo: AppSessionRepository,
    private val context: Application
): BaseViewModel() {
    private val _state = MutableStateFlow(UiState())
    /**
     * Holds only the latest reply coroutine; sendMessage overwrites it, so cancel reaches only
     * that one.
     */
    private var replyJob: kotlinx.coroutines.Job? = null
    val state = _state.asStateFlow()

    /**
     * Only lowers the haptic flag that a finished reply raised; messages and aiIsOutputting stay
     * as they are.
     */
    fun clearError() {
        _state.update {
            it.copy(
                triggerChatFinishedHaptic = false
            )
        }
    }

    /**
     * Cancelling first keeps a chunk that arrives later from calling last() on the new empty list,
     * which would throw.
     */
    fun resetState() {
        replyJob?.cancel()
        _state.update {
            UiState()
        }
    }


    fun sendMessage(
        msg: String
    ) {
        // A send during a streaming reply is dropped, which keeps the last card the one the stream
        // writes to.
        if (_state.value.aiIsOutputting) return
        ChatLog.log(msg)
        val userMsg = ChatMessageCard.UserMessageCard(msg)
        // This empty Loading card is the slot that every later chunk is appended to.
        val aiMsg = ChatMessageCard.AiMessageCard("", ChatMessageCard.CardState.Loading)
        _state.update {
            val msgList = it.chatMessages.toMutableList()
            msgList.add(userMsg)
            msgList.add(aiMsg)
            it.copy(
                chatMessages = msgList,
                showGreetingLayout = false,
                showChatList = true,
                aiIsOutputting = true
            )
        }

        replyJob = viewModelScope.launch {
            appRepo.startAiConversation(msg)
                .collect { result ->
                    when (result) {
                        is ApiResult.Success -> {
                            // The list is reread for each chunk, so text accumulates; for example,
                            // a card holding "Hel" plus a chunk "lo" becomes "Hello".
                            val msgList = _state.value.chatMessages.toMutableList()
                            // The cast relies on the AI card added by sendMessage still being
                            // last.
                            val lastMsg = msgList.last() as ChatMessageCard.AiMessageCard
                            val newMsg = StringBuilder(lastMsg.msg).append(result.data.text).toString()
                            // Only the finish reason "stop" ends the reply here. Any other reason keeps
                            // the card Updating and aiIsOutputting true until the stream ends.
                            val isFinished = result.data.finishReason == "stop"
                            msgList[msgList.size - 1] = ChatMessageCard.AiMessageCard(
                                msg = newMsg,
                                state = if (isFinished) ChatMessageCard.CardState.Finished else ChatMessageCard.CardState.Updating
                            )
                            _state.update {
                                it.copy(
                                    chatMessages = msgList,
                                    aiIsOutputting = !isFinished,
                                    triggerChatFinishedHaptic = isFinished
                                )
                            }
                        }

                        is ApiResult.Error -> {
                            val msgList = _state.value.chatMessages.toMutableList()
                            // On error the partial text received so far is replaced by a fixed
                            // message.
                            msgList[msgList.size - 1] = ChatMessageCard.AiMessageCard(
                                msg = "服务器繁忙，请稍后再试。",
                                state = ChatMessageCard.CardState.Error
                            )
                            _state.update {
                                it.copy(
                                    chatMessages = msgList,
                                    aiIsOutputting = false
                                )
                            }
                        }
                    }
                }
            // Runs once the stream completes; if neither "stop" nor an error closed the reply, the
            // card is marked Finished with its text kept and no haptic is triggered.
            if (_state.value.aiIsOutputting) {
                val msgList = _state.value.chatMessages.toMutableList()
                val lastMsg = msgList.last() as ChatMessageCard.AiMessageCard
                msgList[msgList.size - 1] = ChatMessageCard.AiMessageCard(
                    msg = lastMsg.msg,
                    state = ChatMessageCard.CardState.Finished
                )
                _state.update {
                    it.copy(
                        chatMessages = msgList,
                        aiIsOutputting = false
                    )
                }
            }
        }

    }


    fun finishLastReply() {
        // The repository is told to stop first, then the collector is cancelled, and the card is
        // closed here.
        appRepo.cancelLlmConversation()
        // Chunks already received but not yet applied must not reopen the stopped reply.
        replyJob?.cancel()
        val msgList = _state.value.chatMessages.toMutableList()
        // Expects the transcript to end with an AI card, as sendMessage leaves it.
        val lastMsg = msgList.last() as ChatMessageCard.AiMessageCard
        msgList[msgList.size - 1] = ChatMessageCard.AiMessageCard(
            msg = lastMsg.msg,
            state = ChatMessageCard.CardState.Finished
        )
        _state.update {
            it.copy(
                chatMessages = msgList,
                aiIsOutputting = false
            )
        }
    }

    companion object {
        private val TAG = ChatViewModel::class.java.simpleName
    }
}
