/*
 * Holds the create-order response that Gson maps from JSON, giving the order's number, plan,
 * amount and channel plus optional parameters for starting payment in an app.
 */
package com.welvefen.safesky.core.model.apimodel

import com.google.gson.annotations.SerializedName

/**
 * 创建订单响应
 */
data class CreateOrderApiModel(
    val orderNo: String,
    val planCode: String,
    val payAmount: Double,
    val payChannel: String,
    val orderStatus: Int?,
    val payParams: PayParams?
) {
    /**
     * Every field is nullable, so one shape can hold either the flat WeChat App SDK fields or the
     * Alipay orderString, and the group that is absent stays null.
     */
    data class PayParams(
        // 微信 App SDK：payParams 为平铺字段
        val appId: String?,
        val partnerId: String?,
        val prepayId: String?,
        @SerializedName("packageValue")
        val packageValue: String?,
        val nonceStr: String?,
        val timeStamp: String?,
        val sign: String?,
        // 支付宝 App：payParams.orderString
        val orderString: String?
    )
}
