/*
 * Holds the JSON shape of one drone report as Gson parses it: a top-level object with four
 * optional nested sections for the drone, its metadata, its operator and extra data. Each JSON key
 * is fixed by @SerializedName, so renaming a Kotlin property leaves the wire format unchanged.
 */
package com.welvefen.safesky.core.model.apimodel

import com.google.gson.annotations.SerializedName

/**
 * Any section is null when its key is missing or null in the JSON, so callers must check each one
 * before reading its fields.
 */
data class RidDataApiModel(
    @SerializedName("drone")
    val drone: Drone?,
    @SerializedName("metaData")
    val metaData: MetaData?,
    @SerializedName("operator")
    val operator: Operator?,
    @SerializedName("optionalData")
    val optionalData: OptionalData?
) {
    /**
     * Readings keep the sender's units and codes and are not converted or range-checked here. A
     * fractional JSON number in one of the Int fields makes Gson fail the parse.
     */
    data class Drone(
        @SerializedName("geoAltitude")
        val geoAltitude: Double?,
        @SerializedName("gnssTimestamp")
        val gnssTimestamp: Int?,
        @SerializedName("gnssTimestampAccuracy")
        val gnssTimestampAccuracy: Double?,
        @SerializedName("height")
        val height: Double?,
        @SerializedName("heightType")
        val heightType: Int?,
        @SerializedName("horizontalGnssAccuracy")
        val horizontalGnssAccuracy: Int?,
        @SerializedName("horizontalSpeed")
        val horizontalSpeed: Double?,
        @SerializedName("horizontalSpeedAccuracy")
        val horizontalSpeedAccuracy: Int?,
        @SerializedName("latitude")
        val latitude: Double?,
        @SerializedName("longitude")
        val longitude: Double?,
        @SerializedName("pressureAltitude")
        val pressureAltitude: Double?,
        @SerializedName("status")
        val status: Int?,
        @SerializedName("trackDirection")
        val trackDirection: Int?,
        @SerializedName("uaType")
        val uaType: Int?,
        @SerializedName("uasId")
        val uasId: String?,
        @SerializedName("verticalGnssAccuracy")
        val verticalGnssAccuracy: Int?,
        @SerializedName("verticalSpeed")
        val verticalSpeed: Double?
    )

    /**
     * Says where the report came from. The version is kept as text, not as a number.
     */
    data class MetaData(
        @SerializedName("sourceId")
        val sourceId: String?,
        @SerializedName("reportDeviceType")
        val reportDeviceType: Int?,
        @SerializedName("version")
        val version: String?
    )

    /**
     * Holds the operator's own position, which is separate from the drone's latitude and longitude
     * in Drone.
     */
    data class Operator(
        @SerializedName("altitude")
        val altitude: Double?,
        @SerializedName("latitude")
        val latitude: Double?,
        @SerializedName("locationType")
        val locationType: Int?,
        @SerializedName("longitude")
        val longitude: Double?,
        @SerializedName("operationalDescription")
        val operationalDescription: String?,
        @SerializedName("operatorId")
        val operatorId: String?
    )

    /**
     * lastSeen is the only non-nullable field in the model. If its key is absent, Gson still
     * builds the object and leaves the field at 0, so a zero can mean the key was missing.
     */
    data class OptionalData(
        @SerializedName("connectionType")
        val connectionType: Int?,
        @SerializedName("lastSeen")
        val lastSeen: Long,
        @SerializedName("msgTimestamp")
        val msgTimestamp: Long?,
        @SerializedName("signalStrength")
        val signalStrength: Int?
    )
}
