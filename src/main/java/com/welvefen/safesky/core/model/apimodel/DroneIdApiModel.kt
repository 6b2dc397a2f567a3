/*
 * Holds one drone record parsed from JSON by Gson, with each property tied to its JSON key through
 * SerializedName. The outer class carries device, owner, sensor and timing fields, and the nested
 * LocationData holds the position fields. Every property is nullable, so readers must check each
 * one for null before use.
 */
package com.welvefen.safesky.core.model.apimodel

import com.google.gson.annotations.SerializedName

/**
 * The JSON key for imei is the upper-case IMEI, so the property can be renamed only while the
 * annotation keeps that key. locationPast10minutes has element type Any?, so its entries carry no
 * declared type.
 */
data class DroneIdApiModel(
    @SerializedName("acceleration")
    val acceleration: List<Int>?,
    @SerializedName("airpressure")
    val airPressure: Int?,
    @SerializedName("angularVelocity")
    val angularVelocity: List<Int>?,
    @SerializedName("battery")
    val battery: String?,
    @SerializedName("deviceName")
    val deviceName: String?,
    @SerializedName("deviceType")
    val deviceType: Int?,
    @SerializedName("expirationTime")
    val expirationTime: Long?,
    @SerializedName("IMEI")
    val imei: String?,
    @SerializedName("id")
    val id: Int?,
    @SerializedName("liveEnabled")
    val liveEnabled: Int?,
    @SerializedName("locationData")
    val locationData: LocationData?,
    @SerializedName("locationPast10minutes")
    val locationPast10minutes: List<Any?>?,
    @SerializedName("manufacturers")
    val manufacturers: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("owner")
    val owner: Int?,
    @SerializedName("ownerType")
    val ownerType: Int?,
    @SerializedName("registerTime")
    val registerTime: Long?,
    @SerializedName("sn")
    val sn: String?,
    @SerializedName("status")
    val status: String?,
    @SerializedName("temperature")
    val temperature: Double?,
    @SerializedName("time")
    val time: Long?,
    @SerializedName("useEmqx")
    val useEmqx: Int?,
    @SerializedName("voltage")
    val voltage: Int?
) {
    /**
     * Every position value, including latitude, longitude and satelliteCount, is typed as String,
     * so callers must convert it to a number themselves and handle text that does not convert.
     */
    data class LocationData(
        @SerializedName("altitude")
        val altitude: String?,
        @SerializedName("courseOverGround")
        val courseOverGround: String?,
        @SerializedName("gnssFixMode")
        val gnssFixMode: String?,
        @SerializedName("groundSpeed")
        val groundSpeed: String?,
        @SerializedName("horizontalAccuracy")
        val horizontalAccuracy: String?,
        @SerializedName("latitude")
        val latitude: String?,
        @SerializedName("locationTime")
        val locationTime: String?,
        @SerializedName("longitude")
        val longitude: String?,
        @SerializedName("satelliteCount")
        val satelliteCount: String?,
        @SerializedName("utcTime")
        val utcTime: String?
    )
}
