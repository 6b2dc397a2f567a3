/*
 * Converts a chatbot API reply into a flat model whose answer text is taken from the message
 * body's direct sentences.
 */
package com.welvefen.safesky.core.model.chatbot

import com.welvefen.safesky.core.model.apimodel.chatbot.BeeBotDataApiModel

data class BeeBotData(
    val isAIGC:Boolean = true ,
    val answerType:String = "",
    val beeBotAnswer:String = "",
    val messageId:String? ,
    val sequenceId:String? ,
    val sessionId:String? ,
    val source:String = "",
    val streamEnd:Boolean = false



){
    companion object{
        /**
         * Missing strings become empty, and isAIGC defaults to true. A missing streamEnd counts as
         * ended, unlike the constructor default of false. Only the first sentence's content is
         * kept, and an empty list yields an empty answer.
         */
        fun from(apiModel: BeeBotDataApiModel):BeeBotData{
            return BeeBotData(
                isAIGC = apiModel.isAIGC?:true,
                answerType = apiModel.messageBody?.type?:"",
                beeBotAnswer = apiModel.messageBody?.directMessageBody?.sentenceList?.getOrNull(0)?.content?: "",
                messageId = apiModel.messageId ?: "",
                sequenceId = apiModel.sequenceId ?: "",
                sessionId = apiModel.sessionId?: "",
                source = apiModel.source?: "",
                streamEnd = apiModel.streamEnd ?: true
            )
        }
    }
}
