/*
 * Turns the nullable API model of a BaiLian chatbot reply into a non-null data object holding the
 * output text, session id, finish reason, request id and per-model token usage. The companion's
 * from builds every part from the API model. Missing strings become empty, and missing token
 * counts become -1.
 */
package com.welvefen.safesky.core.model.datamodel.chatbot

import com.welvefen.safesky.core.model.apimodel.chatbot.BaiLianDataApiModel

data class BaiLianData(
    val output: Output = Output(),
    val requestId: String = "",
    val usage: Usage = Usage(),
) {
    data class Output(
        val finishReason: String = "",
        val sessionId: String = "",
        val text: String = "",
    )

    data class Usage(
        val models: List<Model> = emptyList(),
    ) {
        data class Model(
            val inputTokens: Int = 0,
            val modelId: String = "",
            val outputTokens: Int = 0,
        )
    }

    companion object {
        fun from(baiLianDataApiModel: BaiLianDataApiModel): BaiLianData {
            val output = Output(
                finishReason = baiLianDataApiModel.output?.finishReason.orEmpty(),
                sessionId = baiLianDataApiModel.output?.sessionId.orEmpty(),
                text = baiLianDataApiModel.output?.text.orEmpty(),
            )

            // An absent or empty model list gives an empty list. Null entries are dropped, so a
            // list [null, m] yields one Model.
            val models = if (baiLianDataApiModel.usage?.models.isNullOrEmpty()) {
                emptyList()
            } else {
                baiLianDataApiModel.usage?.models?.mapNotNull { model ->
                    if (model == null) {
                        null
                    } else {
                        // A missing count becomes -1, so it can be told apart from a reported
                        // zero.
                        Usage.Model(
                            inputTokens = model.inputTokens ?: -1,
                            modelId = model.modelId.orEmpty(),
                            outputTokens = model.outputTokens ?: -1,
                        )
                    }
                } ?: emptyList()
            }

            val usage = Usage(models = models)

            return BaiLianData(
                output = output,
                requestId = baiLianDataApiModel.requestId.orEmpty(),
                usage = usage,
            )
        }
    }
}
