package com.welvefen.safesky.core.model.apimodel.heron

import com.google.gson.annotations.SerializedName

// Only imei is serialized; the other fields are transient.
data class HeronTrackerExtrasApiModel(
    @Transient
    @SerializedName("batt")
    val batt: Int = 0,
    @SerializedName("imei")
    val imei: String = "",
    @Transient
    @SerializedName("imsi")
    val imsi: String = "",
    @Transient
    @SerializedName("pitch")
    val pitch: Double = 0.0,
    @Transient
    @SerializedName("roll")
    val roll: Double = 0.0,
    @Transient
    @SerializedName("rssi")
    val rssi: Int = 0,
    @Transient
    @SerializedName("yaw")
    val yaw: Int = 0
)
