/*
 * Maps a chatbot message JSON object onto nested classes through Gson, using the capitalized keys
 * shown. The text lies under MessageBody, then DirectMessageBody, then a list of Sentence items
 * that each hold one Content string.
 */
package com.welvefen.safesky.core.model.apimodel.chatbot

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable because Gson leaves any missing key null, so callers must null-check
 * each level.
 */
data class BeeBotDataApiModel(
    @SerializedName("IsAIGC")
    val isAIGC: Boolean?,
    @SerializedName("MessageBody")
    val messageBody: MessageBody?,
    @SerializedName("MessageId")
    val messageId: String?,
    @SerializedName("SequenceId")
    val sequenceId: String?,
    @SerializedName("SessionId")
    val sessionId: String?,
    @SerializedName("Source")
    val source: String?,
    @SerializedName("StreamEnd")
    val streamEnd: Boolean?
) {
    data class MessageBody(
        @SerializedName("DirectMessageBody")
        val directMessageBody: DirectMessageBody?,
        @SerializedName("Type")
        val type: String?
    ) {
        /**
         * Kotlin's Transient makes the ext field transient, and Gson skips such fields by default,
         * so ext stays null after parsing.
         */
        data class DirectMessageBody(
            @SerializedName("ContentType")
            val contentType: String?,
            @SerializedName("Ext")
            @Transient
            val ext: Ext?,
            @SerializedName("SentenceList")
            val sentenceList: List<BeeBotDataApiModel.MessageBody.DirectMessageBody.Sentence>?
        ) {
            class Ext
            data class Sentence(
                @SerializedName("Content")
                val content: String?,
            )
        }
    }
}
