/*
 * Describes the JSON payload for one drone sighting as a tree of Kotlin data classes that Gson
 * serializes through their @SerializedName keys. The top-level body holds flat identifier fields
 * beside four nested objects: one for the aircraft, one for its radio connection, one for the
 * operator and one for the drone's own position. Every constructor parameter has a default, so a
 * caller can build any part from only the fields it has, and the rest take the defaults shown.
 */
package com.welvefen.safesky.core.network.requestbody

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter is defaulted, Kotlin also generates a no-argument constructor, which
 * Gson uses when reading JSON, so keys missing from the input keep these defaults instead of
 * becoming null. isTracking is the only flag that defaults to true, so a body built without it
 * still reports tracking.
 */
data class DroneIdMiniDataBody(
    @SerializedName("aircraft") val aircraft: Aircraft = Aircraft(),
    @SerializedName("connection") val connection: Connection = Connection(),
    @SerializedName("droneOperator") val droneOperator: DroneOperator = DroneOperator(),
    @SerializedName("imei") val imei: String = "",
    @SerializedName("location") val location: Location = Location(),
    @SerializedName("macAddressLong") val macAddressLong: Long = 0L,
    @SerializedName("sn") val sn: String = "",
    @SerializedName("isTracking") val isTracking: Boolean = true
) {
    /**
     * Identity of the aircraft, held in four plain strings that are sent unchanged.
     */
    data class Aircraft(
        @SerializedName("aircraftAlias") val aircraftAlias: String = "",
        @SerializedName("aircraftType") val aircraftType: String = "",
        @SerializedName("uaIdType") val uaIdType: String = "",
        @SerializedName("uasId") val uasId: String = ""
    )

    /**
     * Link details for the sighting. The three time fields are Longs passed through as given, and
     * nothing here enforces an order between firstSeen and lastSeen.
     */
    data class Connection(
        @SerializedName("connectionType") val connectionType: String = "",
        @SerializedName("firstSeen") val firstSeen: Long = 0L,
        @SerializedName("lastSeen") val lastSeen: Long = 0L,
        @SerializedName("macAddress") val macAddress: String = "",
        @SerializedName("msgDelay") val msgDelay: Long = 0L,
        @SerializedName("signalStrength") val signalStrength: Int = 0,
        @SerializedName("timestamp") val timestamp: Long = 0L
    )

    data class DroneOperator(
        @SerializedName("areaCeiling") val areaCeiling: Double = 0.0,
        @SerializedName("areaCount") val areaCount: Int = 0,
        @SerializedName("areaFloor") val areaFloor: Double = 0.0,
        @SerializedName("areaRadius") val areaRadius: Int = 0,
        @SerializedName("category") val category: String = "",
        @SerializedName("class") val classValue: String = "",
        @SerializedName("classification") val classification: String = "",
        @SerializedName("geodeticAltitude") val geodeticAltitude: Double = 0.0,
        @SerializedName("latitude") val latitude: Double = 0.0,
        @SerializedName("locationType") val locationType: String = "",
        @SerializedName("longitude") val longitude: Double = 0.0,
        @SerializedName("operatorId") val operatorId: String = ""
    )

    /**
     * Position and motion of the drone itself. The accuracy fields are strings rather than
     * numbers, so whatever text the caller supplies is sent unchanged.
     */
    data class Location(
        @SerializedName("barometerAccuracy") val barometerAccuracy: String = "",
        @SerializedName("direction") val direction: Double = 0.0,
        @SerializedName("distanceFromMe") val distanceFromMe: Double = 0.0,
        @SerializedName("flyStatus") val flyStatus: String = "",
        @SerializedName("geodeticAltitude") val geodeticAltitude: Double = 0.0,
        @SerializedName("horizontalSpeed") val horizontalSpeed: Double = 0.0,
        @SerializedName("horizontalSpeedAccuracy") val horizontalSpeedAccuracy: String = "",
        @SerializedName("latitude") val latitude: Double = 0.0,
        @SerializedName("longitude") val longitude: Double = 0.0,
        @SerializedName("pressureAltitude") val pressureAltitude: Double = 0.0,
        @SerializedName("relativeHeight") val relativeHeight: Double = 0.0,
        @SerializedName("timestamp") val timestamp: Long = 0L,
        @SerializedName("verticalSpeed") val verticalSpeed: Double = 0.0,
        @SerializedName("verticalSpeedAccuracy") val verticalSpeedAccuracy: String = ""
    )
}
