/*
 * Holds weather forecasts built from the API model: a generation time plus named parameters, each
 * with per-location series of date/value pairs. With a private constructor, createFrom is the only
 * way to build one, so every instance has gone through the filtering in getValidParams.
 */
package com.welvefen.safesky.core.model.weather

import com.welvefen.safesky.core.model.apimodel.WeatherDataApiModel
import unnamed.DateFormatter

data class WeatherData private constructor(
    val dateGenerated: Long,
    val params: List<Param>,
) {
    data class Param(
        val name: String,
        val locationAndDates: List<LocationAndDates>
    ) {
        data class LocationAndDates(
            val dateAndValues: List<DateAndValue>,
            val lat: Double?,
            val lon: Double?
        ) {
            data class DateAndValue(
                val date: Long,
                val value: String,
            )
        }
    }

    companion object {
        fun createFrom(apiModel: WeatherDataApiModel): WeatherData {

            // Falls back to 0 when the API gives no generation date or the parse yields null.
            val dateGeneratedInMilliseconds =
                apiModel.dateGenerated?.let { DateFormatter.parseMillis(it) } ?: 0L

            val params = apiModel.params.getValidParams()

            return WeatherData(
                dateGenerated = dateGeneratedInMilliseconds,
                params = params
            )
        }
    }

}
