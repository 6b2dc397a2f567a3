/*
 * Converts nullable API weather parameters into WeatherData.Param lists, dropping incomplete
 * entries at three nesting levels: parameter, location and date/value pair. Surviving dates are
 * parsed to milliseconds.
 */
@file:JvmName("WeatherDataKt")

package com.welvefen.safesky.core.model.weather

import com.welvefen.safesky.core.model.apimodel.WeatherDataApiModel
import unnamed.DateFormatter
import unnamed.isValidLatitude
import unnamed.isValidLongitude

internal fun List<WeatherDataApiModel.Param?>?.getValidParams(): List<WeatherData.Param> {

    if (this == null) return emptyList()

    // A parameter is skipped when it is null, unnamed or has no locations; one whose locations are
    // all dropped below is still kept with an empty list.
    val weatherParams = mapNotNull { param ->

        if (param == null) return@mapNotNull null
        if (param.name.isNullOrEmpty()) return@mapNotNull null
        if (param.locationAndDates.isNullOrEmpty()) return@mapNotNull null

        val locationsAndDates = param.locationAndDates.mapNotNull map@{ locationAndDates ->

            val lat = locationAndDates?.lat
            val lon = locationAndDates?.lon

            if (locationAndDates == null) return@map null
            if (lat == null) return@map null
            if (lon == null) return@map null
            // A location needs both coordinates and at least one raw entry; if every entry is then
            // dropped, it survives with an empty dateAndValues list.
            if (locationAndDates.dateAndValues.isNullOrEmpty()) return@map null

            val dateAndValue = locationAndDates.dateAndValues.mapNotNull mapNotNull@{ dateAndValue ->

                val date = dateAndValue?.date
                val value = dateAndValue?.value

                if (dateAndValue == null) return@mapNotNull null
                if (date == null) return@mapNotNull null
                if (value == null) return@mapNotNull null

                // Each pair needs a non-null date and value; the date becomes milliseconds, with 0
                // used when parsing gives null.
                WeatherData.Param.LocationAndDates.DateAndValue(
                    date = date.let { DateFormatter.parseMillis(it) } ?: 0L,
                    value = value
                )
            }

            // Out-of-range coordinates are kept as null
            WeatherData.Param.LocationAndDates(
                dateAndValues = dateAndValue,
                lat = lat.takeIf { it.isValidLatitude() },
                lon = lon.takeIf { it.isValidLongitude() }
            )
        }

        WeatherData.Param(
            name = param.name,
            locationAndDates = locationsAndDates
        )

    }

    return weatherParams
}
