/*
 * Gson model for a language-model reply, carrying the generated text, its session id and the
 * snake_case finish_reason key.
 */
package com.welvefen.safesky.core.model.apimodel.chatbot

import com.google.gson.annotations.SerializedName

data class SsfLlmApiModel(
    @SerializedName("finish_reason")
    val finishReason: String?,
    @SerializedName("session_id")
    val sessionId: String?,
    @SerializedName("text")
    val text: String?
)
