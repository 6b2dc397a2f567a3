package com.welvefen.safesky.core.model.apimodel.djicloudapi

import com.welvefen.safesky.core.model.apimodel.StreamAuthUrlApiModel
import com.google.gson.annotations.SerializedName

/**
 * DTO for a drone reported by the DJI Cloud API.
 */
data class DjiCloudDroneApiModel(
    @SerializedName("battery") val battery: DjiCloudBatteryApiModel?,
    @SerializedName("deviceName") val deviceName: String?,
    @SerializedName("deviceType") val deviceType: String?,
    @SerializedName("fcSerialNumber") val fcSerialNumber: String?,
    @SerializedName("gpsState") val gpsState: DjiCloudGpsStateApiModel?,
    @SerializedName("height") val height: Double?,
    @SerializedName("horizontalSpeed") val horizontalSpeed: Double?,
    @SerializedName("iotId") val iotId: String?,
    @SerializedName("latitude") val latitude: Double?,
    @SerializedName("liveEnabled") val liveEnabled: Int?,
    @SerializedName("longitude") val longitude: Double?,
    @SerializedName("realName") val realName: String?,
    @SerializedName("relativeElevation") val relativeElevation: Double?,
    @SerializedName("status") val status: String?,
    @SerializedName("streamAuthUrl") val streamAuthUrl: StreamAuthUrlApiModel?,
    @SerializedName("verticalSpeed") val verticalSpeed: Double?,
)
