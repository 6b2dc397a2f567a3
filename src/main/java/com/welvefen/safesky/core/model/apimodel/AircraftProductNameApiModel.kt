/*
 * Gson maps the JSON keys uasId and modelName onto sn and productName.
 */
package com.welvefen.safesky.core.model.apimodel

import com.google.gson.annotations.SerializedName

data class AircraftProductNameApiModel (
    @SerializedName("uasId")
    val sn: String?,
    @SerializedName("modelName")
    val productName: String?
)
