package com.welvefen.safesky.core.network.requestbody

/**
 * @Description:    订单取消请求体
 */
data class OrderCancelBody(val orderNo: String)
