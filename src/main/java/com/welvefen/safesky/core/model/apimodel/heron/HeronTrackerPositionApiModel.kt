/*
 * Holds a report's position: latitude and longitude as doubles, altitude and pressure altitude as
 * integers, horizontal and vertical accuracy labels, and whether the fix was extrapolated.
 */
package com.welvefen.safesky.core.model.apimodel.heron

import com.google.gson.annotations.SerializedName

data class HeronTrackerPositionApiModel(
    @SerializedName("accuracy_h")
    val accuracyH: String = "HAUnknown",
    @SerializedName("accuracy_v")
    val accuracyV: String = "VAUnknown",
    @SerializedName("alt")
    val alt: Int = 0,
    @SerializedName("extrapolated")
    val extrapolated: Boolean = false,
    @SerializedName("lat")
    val lat: Double = 0.0,
    @SerializedName("lng")
    val lng: Double = 0.0,
    @SerializedName("pressure_altitude")
    val pressureAltitude: Int = 0,
)
