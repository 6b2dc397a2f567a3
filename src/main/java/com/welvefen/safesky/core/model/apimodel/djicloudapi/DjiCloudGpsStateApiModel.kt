/*
 * Gson-mapped GPS state whose gpsNumber and quality come from same-named JSON keys and stay null
 * when absent.
 */
package com.welvefen.safesky.core.model.apimodel.djicloudapi

import com.google.gson.annotations.SerializedName

data class DjiCloudGpsStateApiModel(
    @SerializedName("gpsNumber") val gpsNumber: Int?,
    @SerializedName("quality") val quality: Int?,
)
