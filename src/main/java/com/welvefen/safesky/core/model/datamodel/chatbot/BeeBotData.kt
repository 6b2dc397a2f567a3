/*
 * Converts a chatbot API response into a flat BeeBotData value, and replaces each missing API
 * field with a fallback so callers get usable values.
 */
package com.welvefen.safesky.core.model.datamodel.chatbot

import com.welvefen.safesky.core.model.apimodel.chatbot.BeeBotDataApiModel

data class BeeBotData(

    val isAIGC: Boolean = true,

    val answerType: String = "",

    val beeBotAnswer: String = "",

    val messageId: String?,

    val sequenceId: String?,

    val sessionId: String?,

    val source: String = "",

    val streamEnd: Boolean = false

) {

    companion object {

        /**
         * Only the content of the first sentence in the message body becomes beeBotAnswer. The
         * three ID fields get an empty string instead of null. A missing streamEnd counts as ended
         * (true), while the constructor default is false.
         */
        fun from(apiModel: BeeBotDataApiModel): BeeBotData {

            return BeeBotData(
                isAIGC = apiModel.isAIGC ?: true,
                answerType = apiModel.messageBody?.type ?: "",
                beeBotAnswer = apiModel.messageBody?.directMessageBody?.sentenceList?.firstOrNull()?.content
                    ?: "",
                messageId = apiModel.messageId ?: "",
                sequenceId = apiModel.sequenceId ?: "",
                sessionId = apiModel.sessionId ?: "",
                source = apiModel.source ?: "",
                streamEnd = apiModel.streamEnd ?: true,
            )
        }

    }

}
