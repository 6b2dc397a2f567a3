/*
 * Holds one drone record as Gson reads it from JSON, with the nested flight, Kalman and stream
 * data kept in their own models.
 */
package com.welvefen.safesky.core.model.apimodel.arcginedrone

import com.welvefen.safesky.core.model.apimodel.StreamAuthUrlApiModel
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable because Gson leaves a field null when its key is missing. By default
 * Gson skips transient fields, so locationPast10minutes stays null after parsing and is not
 * written out.
 */
data class WelveFenDroneApiModel(

    @SerializedName("deviceName")
    val deviceName: String?,
    @SerializedName("deviceType")
    val deviceType: String?,
    @SerializedName("id")
    val id: Int?,
    @SerializedName("iotId")
    val iotId: String?,
    @SerializedName("liveEnabled")
    val liveEnabled: Int?,
    @Transient
    @SerializedName("locationPast10minutes")
    val locationPast10minutes: List<Any?>?,
    @SerializedName("realName")
    val realName: String?,
    @SerializedName("reportFlightData")
    val reportFlightDataApiModel: ReportFlightDataApiModel?,
    @SerializedName("serialKalmanData")
    val serialKalmanDataApiModel: SerialKalmanDataApiModel?,
    @SerializedName("sort")
    val sort: Int?,
    @SerializedName("status")
    val status: String?,
    @SerializedName("streamAuthUrl")
    val streamAuthUrlApiModel: StreamAuthUrlApiModel?
)
