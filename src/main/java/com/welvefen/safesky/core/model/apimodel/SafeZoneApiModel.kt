/*
 * Gson model for one safe zone, with coordinate kept as one raw string.
 */
package com.welvefen.safesky.core.model.apimodel

import com.google.gson.annotations.SerializedName

data class SafeZoneApiModel(
    @SerializedName("coordinate")
    val coordinate: String,

    @SerializedName("id")
    val id: String,

    @SerializedName("sqlId")
    val sqlId: Int
)
