/*
 * Holds one flight-data report as Gson maps it to or from JSON, with each property bound to the
 * key in its @SerializedName, so renaming a Kotlin property keeps the JSON key. It holds no logic
 * beyond the equality, copy and toString a data class provides.
 */
package com.welvefen.safesky.core.model.apimodel.arcginedrone

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key missing from the JSON becomes null. Int properties such as
 * height and temp need whole numbers, and Gson fails on a fractional value there, while Double
 * properties accept either. The connection flags are typed as String, so callers compare text
 * rather than booleans.
 */
data class ReportFlightDataApiModel(
    @SerializedName("absp")
    val absp: Int?,
    @SerializedName("air")
    val air: String?,
    @SerializedName("alt")
    val alt: Double?,
    @SerializedName("arm")
    val arm: String?,
    @SerializedName("bat")
    val bat: Double?,
    @SerializedName("bjTime")
    val bjTime: Double?,
    @SerializedName("cameraConnected")
    val cameraConnected: String?,
    @SerializedName("downSpd")
    val downSpd: Double?,
    @SerializedName("head")
    val head: Double?,
    @SerializedName("height")
    val height: Int?,
    @SerializedName("ht")
    val ht: Double?,
    @SerializedName("lat")
    val lat: Double?,
    @SerializedName("lng")
    val lng: Double?,
    @SerializedName("log")
    val log: String?,
    @SerializedName("mavsdkConnected")
    val mavsdkConnected: String?,
    @SerializedName("mode")
    val mode: Int?,
    @SerializedName("obstacleDistance")
    val obstacleDistance: Int?,
    @SerializedName("obstacleX")
    val obstacleX: Int?,
    @SerializedName("obstacleY")
    val obstacleY: Int?,
    @SerializedName("obstacleZ")
    val obstacleZ: Int?,
    @SerializedName("pit")
    val pit: Double?,
    @SerializedName("roll")
    val roll: Double?,
    @SerializedName("serialConnected")
    val serialConnected: String?,
    @SerializedName("spd")
    val spd: Double?,
    @SerializedName("temp")
    val temp: Int?,
    @SerializedName("vol")
    val vol: Double?
)
