package com.welvefen.safesky.core.network.requestbody

import com.google.gson.annotations.SerializedName

/**
 * @Description: 重置登录密码请求体
 */
data class ResetPwdBody(
    @SerializedName("phone") val phone: String,
    @SerializedName("newPassword") val newPwd: String,
    @SerializedName("vcode") val vCode: String
)
