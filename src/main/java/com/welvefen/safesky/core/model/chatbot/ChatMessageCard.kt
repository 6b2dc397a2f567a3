/*
 * Entries of a chat list: user messages and AI replies that carry a load state.
 */
package com.welvefen.safesky.core.model.chatbot

import java.util.UUID

/**
 * Each card gets a random UUID in the base constructor, so data-class equality ignores it.
 */
sealed class ChatMessageCard (val uuid:UUID = UUID.randomUUID()){
    enum class CardState{
        Loading,
        Updating,
        Finished,
        Error
    }

    data class UserMessageCard(
        val msg:String
    ) : ChatMessageCard()

    data class AiMessageCard(
        val msg:String ,
        val state:CardState = CardState.Loading
    ): ChatMessageCard()

}
