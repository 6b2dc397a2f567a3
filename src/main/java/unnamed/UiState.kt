package unnamed

/**
 * The defaults describe the opening screen: greeting shown, chat list hidden, no AI output in
 * progress and no haptic pending.
 */
data class UiState(
    val chatMessages: List<ChatMessageEntity> = emptyList(),
    val showGreetingLayout: Boolean = true,
    val showChatList: Boolean = false,
    val aiIsOutputting: Boolean = false,
    val triggerChatFinishedHaptic: Boolean = false
)
