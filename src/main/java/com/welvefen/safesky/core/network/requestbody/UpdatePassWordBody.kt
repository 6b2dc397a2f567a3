package com.welvefen.safesky.core.network.requestbody

/**
 * 更换登录密码请求体
 *
 */
data class UpdatePassWordBody(val passCode: String, val passWord: String)
