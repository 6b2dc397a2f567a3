/*
 * Converts a nullable chatbot API response into a non-null model of output text, request id and
 * per-model token usage. The companion's from walks the API model field by field and replaces each
 * missing string with an empty one, so callers of the result never handle nulls.
 */
package com.welvefen.safesky.core.model.chatbot

import com.welvefen.safesky.core.model.apimodel.chatbot.BaiLianDataApiModel

data class BaiLianData(
    val output: Output = Output(),
    val requestId: String = "",
    val usage: Usage = Usage()
) {

    companion object {
        /**
         * Missing token counts become -1 rather than the class default 0, so an unreported count
         * stays distinguishable from a reported zero.
         */
        fun from(baiLianDataApiModel: BaiLianDataApiModel): BaiLianData{
            return BaiLianData(
                output = BaiLianData.Output(
                    finishReason = baiLianDataApiModel.output?.finishReason ?: "",
                    sessionId = baiLianDataApiModel.output?.sessionId ?: "",
                    text = baiLianDataApiModel.output?.text ?: "",
                ),
                requestId = baiLianDataApiModel.requestId?: "",
                usage = BaiLianData.Usage(
                    models = baiLianDataApiModel.usage?.models?.let {
                        if(it.isNotEmpty()){
                            // Null list entries are dropped, so three API entries with one null
                            // give two models.
                            it.mapNotNull { element ->
                                element?.run {
                                    BaiLianData.Usage.Model(
                                        inputTokens = inputTokens ?: -1,
                                        modelId = modelId ?: "",
                                        outputTokens = outputTokens ?: -1
                                    )
                                }
                            }
                        }else{
                            emptyList()
                        }
                    } ?: emptyList()
                )
            )
        }
    }

    /**
     * Output fields default to empty strings, the same fallbacks that from applies.
     */
    data class Output(
        val finishReason: String = "",
        val sessionId: String = "",
        val text: String = ""
    )

    data class Usage(
        val models: List<Model> = emptyList()
    ) {
        data class Model(
            val inputTokens: Int = 0,
            val modelId: String = "",
            val outputTokens: Int = 0
        )
    }
}
