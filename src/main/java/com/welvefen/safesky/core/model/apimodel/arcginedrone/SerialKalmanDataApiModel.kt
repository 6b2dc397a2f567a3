/*
 * Holds one record of a target's measured altitude, latitude and longitude, the matching
 * Kalman-filtered values and the velocity along each axis, read from JSON through the
 * SerializedName keys.
 */
package com.welvefen.safesky.core.model.apimodel.arcginedrone

import com.google.gson.annotations.SerializedName

/**
 * Every field is a nullable Double with no default, so a key absent from the JSON is read as null.
 */
data class SerialKalmanDataApiModel(
    @SerializedName("targetAlt") val targetAlt: Double?,
    @SerializedName("targetKalmanAlt") val targetKalmanAlt: Double?,
    @SerializedName("targetKalmanLat") val targetKalmanLat: Double?,
    @SerializedName("targetKalmanLng") val targetKalmanLng: Double?,
    @SerializedName("targetLat") val targetLat: Double?,
    @SerializedName("targetLng") val targetLng: Double?,
    @SerializedName("targetVelocityAlt") val targetVelocityAlt: Double?,
    @SerializedName("targetVelocityLat") val targetVelocityLat: Double?,
    @SerializedName("targetVelocityLng") val targetVelocityLng: Double?
)
