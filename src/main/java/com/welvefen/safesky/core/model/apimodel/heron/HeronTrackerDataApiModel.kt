/*
 * Maps one tracker report to and from JSON with Gson, binding each property to its snake_case key
 * through SerializedName. Height, position and extras are nested objects with their own models.
 * Every property has a default, so the constructor can be called with no arguments to build a
 * complete placeholder report.
 */
package com.welvefen.safesky.core.model.apimodel.heron

import com.google.gson.annotations.SerializedName

/**
 * When a report is written out, its extras object carries only imei, because the other extras
 * fields are transient.
 */
data class HeronTrackerDataApiModel(
    @SerializedName("extras")
    val heronTrackerExtrasApiModel: HeronTrackerExtrasApiModel = HeronTrackerExtrasApiModel(),
    @SerializedName("height")
    val heronTrackerHeightApiModel: HeronTrackerHeightApiModel = HeronTrackerHeightApiModel(),
    @SerializedName("operational_status")
    val operationalStatus: String = "Undeclared",
    @SerializedName("operator")
    val operator: String = "Example Aero Systems",
    @SerializedName("position")
    val heronTrackerPositionApiModel: HeronTrackerPositionApiModel = HeronTrackerPositionApiModel(),
    @SerializedName("speed")
    val speed: Double = 0.0,
    @SerializedName("speed_accuracy")
    val speedAccuracy: String = "SAUnknown",
    @SerializedName("timestamp")
    val timestamp: String = "Unknown",
    @SerializedName("timestamp_accuracy")
    val timestampAccuracy: Int = 2,
    @SerializedName("track")
    val track: Int = 0,
    @SerializedName("vertical_speed")
    val verticalSpeed: Double = 0.0,
)
