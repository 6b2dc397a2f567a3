package com.welvefen.safesky.core.network.requestbody

import com.google.gson.annotations.SerializedName

/**
 * 修改无人机设备信息请求体
 *
 */
data class ModifyDeviceInfoBody(
    @Transient @SerializedName("deviceName") val deviceName: String = "",
    @SerializedName("iotId") val iotId: String = "",
    @SerializedName("nickName") val nickName : String
)
