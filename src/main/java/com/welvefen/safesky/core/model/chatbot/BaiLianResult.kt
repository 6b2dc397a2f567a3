/*
 * Wraps a chatbot call outcome: parsed data on success, or an error that carries no payload.
 */
package com.welvefen.safesky.core.model.chatbot

sealed class BaiLianResult {
    data class Success(
        val baiLianData: BaiLianData
    ):BaiLianResult()
    data object Error:BaiLianResult()
}
