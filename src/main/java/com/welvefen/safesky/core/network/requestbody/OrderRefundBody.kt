package com.welvefen.safesky.core.network.requestbody

/**
 * @Description:    订单退款请求体
 */
data class OrderRefundBody(val orderNo: String, val remark: String = "")
