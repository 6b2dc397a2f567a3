/*
 * Models chat-screen entries as user or AI message cards.
 */
package com.welvefen.safesky.core.model.datamodel.chatbot

import java.util.UUID

/**
 * uuid sits outside the data-class constructors, so equals ignores it and copy() draws a fresh
 * one.
 */
sealed class ChatMessageCard(
    val uuid : UUID = UUID.randomUUID()
) {

    data class UserMessageCard(
        val msg: String,
    ) : ChatMessageCard()

    data class AiMessageCard(
        val msg: String,
        val state: CardState = CardState.Loading
    ) : ChatMessageCard()

    enum class CardState {
        Loading,Updating, Finished,Error
    }

}
