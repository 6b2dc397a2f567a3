package com.welvefen.safesky.core.network.requestbody

/**
 * @Description: 绑定关联标签码请求体
 */
data class OidBindBody(val url: String, val tagSn: String)
