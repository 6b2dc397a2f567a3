package com.welvefen.safesky.core.network.requestbody

import com.google.gson.annotations.SerializedName

// ReqBody Query Uncontrolled Airspace
data class QueryUncontrolledAirspaceBody(
    @SerializedName("coordinates") val coordinates: String,
    @SerializedName("zoomLevel") val zoomLevel: Int,
)
