package com.welvefen.safesky.core.network.requestbody

/**
 * @Description:    设备解绑请求体
 */
data class LiftDeviceBody(var sn: String)
