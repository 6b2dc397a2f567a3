/*
 * Maps a weather response deserialized by Gson: a point's coordinates, its generation date, the
 * request URL, optional error text and a list of parameters. Each parameter holds per-location
 * series of date/value strings. Every field is nullable, so successfulParameterNames treats
 * missing lists as empty while it decides which parameter names carry usable data.
 */
package com.welvefen.safesky.core.model.apimodel

import com.google.gson.annotations.SerializedName

import unnamed.CoordinateValidator
import unnamed.DateFormatter

data class WeatherDataApiModel(
    @SerializedName("lat")
    val latitude: Double?,

    @SerializedName("lon")
    val longitude: Double?,

    @SerializedName("dateGenerated")
    val dateGenerated: String?,

    @SerializedName("requestUrl")
    val requestUrl: String?,

    @SerializedName("data")
    val params: List<Param>?,

    @SerializedName("errorMsg")
    val errorMsg: String? = null,
) {
    /**
     * Names of the parameters that have at least one valid location with a non-blank value
     * at a positive date. Empty when the response carries an error or no valid generation date.
     */
    fun successfulParameterNames(): Set<String> {
        // Any non-blank error text discards the whole response, even when parameters were also
        // returned.
        if (!errorMsg.isNullOrBlank()) return emptySet()

        // A missing date or a null parse result becomes 0, so the next check rejects both, along
        // with non-positive epoch values.
        val generatedMillis = dateGenerated?.let(DateFormatter::parseToEpochMillis) ?: 0L
        if (generatedMillis <= 0L) return emptySet()

        return (params ?: emptyList())
            .mapNotNull { param ->
                val name = param?.name?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
                // One qualifying location is enough, and any stops at the first match, so later
                // locations are not inspected.
                val hasSuccessfulValue = (param.locationAndDates ?: emptyList()).any { location ->
                    val lat = location?.lat ?: return@any false
                    // A location with a null or out-of-range coordinate never counts.
                    if (!CoordinateValidator.isValidLatitude(lat)) return@any false
                    val lon = location.lon ?: return@any false
                    if (!CoordinateValidator.isValidLongitude(lon)) return@any false
                    (location.dateAndValues ?: emptyList()).any { item ->
                        !item?.value.isNullOrBlank() &&
                            (item?.date?.let(DateFormatter::parseToEpochMillis) ?: 0L) > 0L
                    }
                }
                // Example: parameter "x" whose only valid location has one positive-dated
                // non-blank value yields "x", and repeated names collapse in the set.
                name.takeIf { hasSuccessfulValue }
            }
            .toSet()
    }

    data class Param(
        @SerializedName("parameter")
        val name: String?,

        @SerializedName("coordinates")
        val locationAndDates: List<LocationAndDates?>?
    ) {
        data class LocationAndDates(
            @SerializedName("dates")
            val dateAndValues: List<DateAndValue?>?,

            @SerializedName("lat")
            val lat: Double?,

            @SerializedName("lon")
            val lon: Double?
        ) {
            data class DateAndValue(
                @SerializedName("date")
                val date: String?,

                @SerializedName("value")
                val value: String?
            )
        }
    }
}
