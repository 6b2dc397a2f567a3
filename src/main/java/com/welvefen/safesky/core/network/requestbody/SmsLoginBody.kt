package com.welvefen.safesky.core.network.requestbody

import com.google.gson.annotations.SerializedName

/**
 * @Description: 登录请求体
 */
data class SmsLoginBody(
    @SerializedName("phone") val phone: String,
    @SerializedName("vcode") val vCode: String
)
