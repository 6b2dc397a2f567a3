/*
 * Gson shape of a weather response. Each data entry names a parameter and lists coordinates, and
 * each coordinate lists dated values. Every field is nullable because Gson can leave missing JSON
 * keys as null.
 */
package com.welvefen.safesky.core.model.apimodel

import com.google.gson.annotations.SerializedName

data class WeatherResponseApiModel(
    @SerializedName("data")
    val dataList: List<WeatherDataApiModel>?,

    @SerializedName("dateGenerated")
    val dateGenerated: String?
) {
    data class WeatherDataApiModel(
        @SerializedName("coordinates")
        val coordinates: List<Coordinate>?,

        @SerializedName("description")
        val description: String?,

        @SerializedName("parameter")
        val parameter: String?
    ) {

        data class Coordinate(
            @SerializedName("dates")
            val dates: List<Date>?,

            @SerializedName("lat")
            val lat: Double?,

            @SerializedName("lon")
            val lon: Double?
        ) {

            /**
             * One dated reading, with both date and value kept as unparsed strings.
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
