/*
 * Holds one device record as Gson deserializes it from JSON. Each Kotlin property is bound to a
 * JSON key by its @SerializedName annotation. The top-level record groups its data into four
 * nested objects (aircraft, connection, operator, location) and a list of past path points. Every
 * property is nullable, so a missing key or a JSON null arrives as null, and readers must
 * null-check each field before using it.
 */
package com.welvefen.safesky.core.model.apimodel.astmdevice

import com.welvefen.safesky.core.model.apimodel.FlyPathApiModel
import com.google.gson.annotations.SerializedName

/**
 * Top-level record. locationPast10minutes is a list of FlyPathApiModel rather than Location
 * objects, so the past path and the current position are read through different types.
 * macAddressLong is a Long, while Connection.macAddress is a String.
 */
data class AstmDeviceApiModel(
    @SerializedName("aircraft")
    val aircraft: Aircraft?,
    @SerializedName("connection")
    val connection: Connection?,
    @SerializedName("droneOperator")
    val droneOperator: DroneOperator?,
    @SerializedName("imei")
    val imei: String?,
    @SerializedName("location")
    val location: Location?,
    @SerializedName("locationPast10minutes")
    val locationPast10minutes: List<FlyPathApiModel>?,
    @SerializedName("macAddressLong")
    val macAddressLong: Long?,
    @SerializedName("sn")
    val sn: String?,
    @SerializedName("status")
    val status: String?,
    @SerializedName("time")
    val time: Long?,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("deviceName")
    val deviceName: String?
) {
    /**
     * Aircraft identity. All four fields are kept as raw strings rather than enums, so any value
     * the JSON holds is accepted unchecked.
     */
    data class Aircraft(
        @SerializedName("aircraftAlias")
        val aircraftAlias: String?,
        @SerializedName("aircraftType")
        val aircraftType: String?,
        @SerializedName("uaIdType")
        val uaIdType: String?,
        @SerializedName("uasId")
        val uasId: String?
    )

    /**
     * Link details. firstSeen, lastSeen and timestamp are Longs. msgDelay and signalStrength are
     * nullable Ints, so an absent reading stays null instead of becoming 0.
     */
    data class Connection(
        @SerializedName("connectionType")
        val connectionType: String?,
        @SerializedName("firstSeen")
        val firstSeen: Long?,
        @SerializedName("lastSeen")
        val lastSeen: Long?,
        @SerializedName("macAddress")
        val macAddress: String?,
        @SerializedName("msgDelay")
        val msgDelay: Int?,
        @SerializedName("signalStrength")
        val signalStrength: Int?,
        @SerializedName("timestamp")
        val timestamp: Long?
    )

    /**
     * Operator data. The JSON key "class" is mapped to classValue because class is a reserved word
     * in Kotlin. latitude, longitude and geodeticAltitude here are separate fields from the ones
     * in Location.
     */
    data class DroneOperator(
        @SerializedName("areaCeiling")
        val areaCeiling: Double?,
        @SerializedName("areaCount")
        val areaCount: Int?,
        @SerializedName("areaFloor")
        val areaFloor: Double?,
        @SerializedName("areaRadius")
        val areaRadius: Int?,
        @SerializedName("category")
        val category: String?,
        @SerializedName("class")
        val classValue: String?,
        @SerializedName("classification")
        val classification: String?,
        @SerializedName("geodeticAltitude")
        val geodeticAltitude: Double?,
        @SerializedName("latitude")
        val latitude: Double?,
        @SerializedName("locationType")
        val locationType: String?,
        @SerializedName("longitude")
        val longitude: Double?,
        @SerializedName("operatorId")
        val operatorId: String?
    )

    /**
     * Current position and motion. The measurements are Doubles, but every accuracy field is a
     * String, so those values are not numeric.
     */
    data class Location(
        @SerializedName("barometerAccuracy")
        val barometerAccuracy: String?,
        @SerializedName("direction")
        val direction: Double?,
        @SerializedName("distanceFromMe")
        val distanceFromMe: Double?,
        @SerializedName("flyStatus")
        val flyStatus: String?,
        @SerializedName("geodeticAltitude")
        val geodeticAltitude: Double?,
        @SerializedName("horizontalSpeed")
        val horizontalSpeed: Double?,
        @SerializedName("horizontalSpeedAccuracy")
        val horizontalSpeedAccuracy: String?,
        @SerializedName("latitude")
        val latitude: Double?,
        @SerializedName("longitude")
        val longitude: Double?,
        @SerializedName("pressureAltitude")
        val pressureAltitude: Double?,
        @SerializedName("relativeHeight")
        val relativeHeight: Double?,
        @SerializedName("timestamp")
        val timestamp: Long?,
        @SerializedName("timeAccuracy")
        val timeAccuracy: String?,
        @SerializedName("verticalSpeed")
        val verticalSpeed: Double?,
        @SerializedName("verticalSpeedAccuracy")
        val verticalSpeedAccuracy: String?
    )
}
