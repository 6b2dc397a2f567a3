/*
 * Converts an SsfLlmApiModel into SsfLlmData through createFrom. It replaces each null
 * finishReason, sessionId or text with an empty string, so a missing field and an empty one end up
 * the same.
 */
package com.welvefen.safesky.core.model.datamodel.chatbot

import com.welvefen.safesky.core.model.apimodel.chatbot.SsfLlmApiModel

data class SsfLlmData(
    val finishReason:String,
    val sessionId:String,
    val text:String,
){
    companion object{
        fun createFrom(ssfLlmApiModel: SsfLlmApiModel):SsfLlmData{
            return ssfLlmApiModel.let {
                SsfLlmData(
                    finishReason = ssfLlmApiModel.finishReason.orEmpty(),
                    sessionId = ssfLlmApiModel.sessionId.orEmpty(),
                    text = ssfLlmApiModel.text.orEmpty()
                )
            }
        }
    }
}
