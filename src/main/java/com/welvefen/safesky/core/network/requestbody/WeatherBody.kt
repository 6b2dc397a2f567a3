/*
 * Gson request body asking for weather at one coordinate: a list of named parameters and a time
 * period, with latitude and longitude sent under the keys lat and lon.
 */
package com.welvefen.safesky.core.network.requestbody

import com.google.gson.annotations.SerializedName

data class WeatherBody(
    @SerializedName("params") val params: List<WeatherParam>,
    @SerializedName("timePeriod") val timePeriod: Int,
    @SerializedName("lat") val latitude: Double,
    @SerializedName("lon") val longitude: Double
) {
    /**
     * One requested parameter. Height, interval and unit default to null, so callers may give only
     * the name.
     */
    data class WeatherParam(
        @SerializedName("name") val name: String,
        @SerializedName("height") val height: String? = null,
        @SerializedName("interval") val interval: String? = null,
        @SerializedName("unit") val unit: String? = null
    )
}
