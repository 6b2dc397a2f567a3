/*
 * Gson-mapped battery reading whose capacityPercent stays null when the JSON omits that key.
 */
package com.welvefen.safesky.core.model.apimodel.djicloudapi

import com.google.gson.annotations.SerializedName

data class DjiCloudBatteryApiModel(
    @SerializedName("capacityPercent") val capacityPercent: Int?,
)
