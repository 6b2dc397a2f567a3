package com.welvefen.safesky.core.network.requestbody

import com.google.gson.annotations.SerializedName

/**
 * @Description:    账号密码登录请求体
 */
data class PwdLoginBody(
    @SerializedName("username") val userName: String,
    @SerializedName("password") val password: String,
)
