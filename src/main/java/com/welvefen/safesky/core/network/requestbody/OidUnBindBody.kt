package com.welvefen.safesky.core.network.requestbody

/**
 * @Description: 解绑识别码请求体实体
 */
data class OidUnBindBody(val tagSn: String, val droneSn: String)
