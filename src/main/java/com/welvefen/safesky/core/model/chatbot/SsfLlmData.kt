/*
 * Holds a model reply with no null fields.
 */
package com.welvefen.safesky.core.model.chatbot

import com.welvefen.safesky.core.model.apimodel.chatbot.SsfLlmApiModel

data class SsfLlmData(
    val finishReason: String,
    val sessionId: String,
    val text:String
) {
    companion object{
        /**
         * Each missing field becomes an empty string, so an absent finishReason or text shows up
         * as an empty string rather than null.
         */
        fun createFrom(ssfLlmApiModel: SsfLlmApiModel):SsfLlmData{
            return SsfLlmData(
                finishReason = ssfLlmApiModel.finishReason?:"",
                sessionId = ssfLlmApiModel.sessionId ?: "",
                text = ssfLlmApiModel.text ?: ""
            )
        }
    }
}
