/*
 * Holds one weather reading at a coordinate, stored as display strings plus an optional icon id.
 * Every field has a default, so WeatherData() gives an empty UNKNOWN entry.
 */
package com.welvefen.safesky.core.model.datamodel

data class WeatherData(
    val type: Type = Type.UNKNOWN,
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val date: String = "",
    val value: String = "",
    val description: String = "",
    val title: String = "",
    val unit: String = "",
    val weatherIcon: Int? = null,
) {
    /**
     * UNKNOWN is the kind used when no type is given.
     */
    enum class Type {
        UNKNOWN,
        WIND_GUSTS_100M_1H,
        WEATHER_SYMBOL_12H,
        SUNSET_TIME,
        LOW_CLOUD_COVER,
        TEMPERATURE_100M,
        WIND_SPEED_100M,
        WIND_DIR_MEAN_100M_1H,
        RELATIVE_HUMIDITY_100M,
        VISIBILITY,
    }
}
