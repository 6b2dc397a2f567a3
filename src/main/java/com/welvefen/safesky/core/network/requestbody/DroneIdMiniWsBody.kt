/*
 * Wraps a DroneIdMiniDataBody in a Gson envelope whose type defaults to dataUpload.
 */
package com.welvefen.safesky.core.network.requestbody

import com.google.gson.annotations.SerializedName

data class DroneIdMiniWsBody(
    @SerializedName("type")
    val type: String = "dataUpload",
    @SerializedName("data")
    val data: DroneIdMiniDataBody
)
