/*
 * The outcome of a BaiLian request: Success wraps the mapped data, and Error carries no details.
 */
package com.welvefen.safesky.core.model.datamodel.chatbot

sealed class BaiLianResult {
    data class Success(val baiLianData: BaiLianData) : BaiLianResult()
    data object Error : BaiLianResult()
}
