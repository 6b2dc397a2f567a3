/*
 * One sampled path point read by Gson from JSON; every field is nullable, so absent keys become
 * null.
 */
package com.welvefen.safesky.core.model.apimodel

import com.google.gson.annotations.SerializedName

data class FlyPathApiModel(
    @SerializedName("timestamp")
    val timestamp: Long?,
    @SerializedName("latitude")
    val latitude: Double?,
    @SerializedName("longitude")
    val longitude: Double?,
    @SerializedName("altitude")
    val altitude: Double?
)
