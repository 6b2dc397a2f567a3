/*
 * Gson mapping for the older weather response layout: a top-level generation date and a nullable
 * list of parameter entries. Each entry has a description and per-coordinate lists of date/value
 * strings. Nulls are allowed at every level, so readers must check each list and element.
 */
package com.welvefen.safesky.core.model.apimodel

import com.google.gson.annotations.SerializedName

data class WeatherResponseApiModelLegacy(
    @SerializedName("data")
    val dataList: List<WeatherDataApiModelLegacy?>?,

    @SerializedName("dateGenerated")
    val dateGenerated: String?
) {
    data class WeatherDataApiModelLegacy(
        @SerializedName("coordinates")
        val coordinates: List<Coordinate?>?,

        @SerializedName("description")
        val description: String?,

        @SerializedName("parameter")
        val parameter: String?
    ) {
        data class Coordinate(
            @SerializedName("dates")
            val dates: List<Date?>?,

            @SerializedName("lat")
            val lat: Double?,

            @SerializedName("lon")
            val lon: Double?
        ) {
            /**
             * Date and value are both kept as raw strings, and nothing here parses or validates
             * them.
             */
            data class Date(
                @SerializedName("date")
                val date: String?,

                @SerializedName("value")
                val value: String?
            )
        }
    }
}
