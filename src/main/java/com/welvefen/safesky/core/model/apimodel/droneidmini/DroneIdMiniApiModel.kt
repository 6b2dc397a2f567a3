/*
 * Describes one drone-ID record as Gson-mapped data classes: the top-level class nests aircraft,
 * connection, operator and location objects beside flat identifier fields. Each JSON key is bound
 * by @SerializedName, so property names can change without changing the JSON. Every parameter has
 * a default, so Kotlin emits a no-argument constructor that Gson uses, and keys absent from the
 * JSON keep these empty or zero values.
 */
package com.welvefen.safesky.core.model.apimodel.droneidmini

import com.google.gson.annotations.SerializedName

/**
 * Nested objects default to fresh empty instances, so JSON without "location" still yields
 * latitude 0.0 and longitude 0.0; a zero can mean either an absent key or a received zero.
 */
data class DroneIdMiniApiModel (
    @SerializedName("aircraft")
    val aircraft: Aircraft = Aircraft(),

    @SerializedName("connection")
    val connection: Connection = Connection(),

    @SerializedName("droneOperator")
    val droneOperator: DroneOperator = DroneOperator(),

    @SerializedName("imei")
    val imei: String = "",

    @SerializedName("location")
    val location: Location = Location(),

    @SerializedName("macAddressLong")
    val macAddressLong : Long = 0,

    @SerializedName("sn")
    val sn : String = ""
) {
    /**
     * This timestamp is separate from Connection.timestamp, and each is read from its own JSON
     * object. The accuracy fields are strings, kept as received rather than parsed.
     */
    data class Location(
        @SerializedName("barometerAccuracy")
        val barometerAccuracy: String = "",
        @SerializedName("direction")
        val direction: Double = 0.0,
        @SerializedName("distanceFromMe")
        val distanceFromMe: Double = 0.0,
        @SerializedName("flyStatus")
        val flyStatus: String = "",
        @SerializedName("geodeticAltitude")
        val geodeticAltitude: Double = 0.0,
        @SerializedName("horizontalSpeed")
        val horizontalSpeed: Double = 0.0,
        @SerializedName("horizontalSpeedAccuracy")
        val horizontalSpeedAccuracy: String = "",
        @SerializedName("latitude")
        val latitude: Double = 0.0,
        @SerializedName("longitude")
        val longitude: Double = 0.0,
        @SerializedName("pressureAltitude")
        val pressureAltitude: Double= 0.0,
        @SerializedName("relativeHeight")
        val relativeHeight: Double = 0.0,
        @SerializedName("timestamp")
        val timestamp: Long = 0,
        @SerializedName("verticalSpeed")
        val verticalSpeed: Double = 0.0,
        @SerializedName("verticalSpeedAccuracy")
        val verticalSpeedAccuracy: String= ""

    )
    data class DroneOperator(
        @SerializedName("areaCeiling")
        val areaCeiling: Double = 0.0,
        @SerializedName("areaCount")
        val areaCount: Int = 0,
        @SerializedName("areaFloor")
        val areaFloor: Double = 0.0,
        @SerializedName("areaRadius")
        val areaRadius: Int = 0,
        @SerializedName("category")
        val category: String = "",
        @SerializedName("class")
        val classX: String = "",
        @SerializedName("classification")
        val classification: String = "",
        @SerializedName("geodeticAltitude")
        val geodeticAltitude: Double = 0.0,
        @SerializedName("latitude")
        val latitude: Double = 0.0,
        @SerializedName("locationType")
        val locationType: String = "",
        @SerializedName("longitude")
        val longitude: Double = 0.0,
        @SerializedName("operatorId")
        val operatorId: String = ""
    )

    data class Aircraft(
        @SerializedName("aircraftAlias")
        val aircraftAlias: String = "",
        @SerializedName("aircraftType")
        val aircraftType: String = "",
        @SerializedName("uaIdType")
        val uaIdType: String = "",
        @SerializedName("uasId")
        val uasId: String = ""

    )

    /**
     * macAddress is a string while the top level carries macAddressLong; both are parsed
     * independently, and nothing here keeps them consistent.
     */
    data class Connection(
        @SerializedName("connectionType")
        val connectionType: String = "",
        @SerializedName("firstSeen")
        val firstSeen: Long = 0,
        @SerializedName("lastSeen")
        val lastSeen: Long = 0,
        @SerializedName("macAddress")
        val macAddress: String = "",
        @SerializedName("msgDelay")
        val msgDelay: Long = 0,
        @SerializedName("signalStrength")
        val signalStrength: Int = 0,
        @SerializedName("timestamp")
        val timestamp: Long = 0
    )
}
