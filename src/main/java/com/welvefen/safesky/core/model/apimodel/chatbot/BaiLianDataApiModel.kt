/*
 * Maps a chatbot reply from JSON: the reply text and session id sit in Output, the request id at
 * the top, and per-model token counts in Usage.
 */
package com.welvefen.safesky.core.model.apimodel.chatbot

import com.google.gson.annotations.SerializedName

/**
 * With every parameter defaulted, a key missing from the JSON keeps its default, but an explicit
 * JSON null still gives null.
 */
data class BaiLianDataApiModel(
    @SerializedName("output")
    val output: Output? = Output(),
    @SerializedName("request_id")
    val requestId: String? = "",
    @SerializedName("usage")
    val usage: Usage? = Usage()
) {
    data class Output(
        @SerializedName("finish_reason")
        val finishReason: String? = "",
        @SerializedName("session_id")
        val sessionId: String? = "",
        @SerializedName("text")
        val text: String? = ""
    )

    data class Usage(
        @SerializedName("models")
        val models: List<Model>? = listOf()
    ) {
        /**
         * A model entry that omits its counts reports 0 tokens.
         */
        data class Model(
            @SerializedName("input_tokens")
            val inputTokens: Int? = 0,
            @SerializedName("model_id")
            val modelId: String? = "",
            @SerializedName("output_tokens")
            val outputTokens: Int? = 0
        )
    }
}
