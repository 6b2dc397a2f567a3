/*
 * Holds a report's height as an integer distance plus a reference label, which default to 0 and
 * "Unknown".
 */
package com.welvefen.safesky.core.model.apimodel.heron

import com.google.gson.annotations.SerializedName

data class HeronTrackerHeightApiModel(
    @SerializedName("distance")
    val distance: Int = 0,
    @SerializedName("reference")
    val reference: String = "Unknown"
)
