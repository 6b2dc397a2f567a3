package com.welvefen.safesky.core.network.requestbody

import com.google.gson.annotations.SerializedName

/**
 * @Description: 修改新的手机号码请求体
 */
data class SetNewPhoneNumberBody(
    @SerializedName("phone") val phone: String?,
    @SerializedName("vcode") val vcode: String?
)
