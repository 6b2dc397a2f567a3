package com.welvefen.safesky.core.model.weather

/**
 * Holds aggregated weather parameters (e.g., clouds, temperature, wind, precipitation).
 */
data class ParamsData(
    val dateGenerated: Long? = null,
    val timestamp: Long? = null,

    // Cloud data
    val meanCloudCover: Float? = null,
    val meanCeilingHeight: Float? = null,
    val meanCloudBase: Float? = null,

    // Solar
    val kpIndex: Int? = null,

    // Precipitation
    val weatherSymbol: Int? = null,
    val precipProb: Float? = null,
    val precipType: Int? = null,
    val isRain: Int? = null,
    val isSnow: Int? = null,

    // Sunrise / Sunset
    val sunriseTime: Long? = null,
    val sunsetTime: Long? = null,

    // Temperature
    val meanTemp: Float? = null,
    val meanApparentTemp: Float? = null,

    // UV
    val maxUvi: Int? = null,

    // Visibility
    val visibility: Float? = null,

    // Wind
    val meanWind: Float? = null,
    val meanWindDirection: Float? = null,
    val windGust: Float? = null,

    // Metadata
    val paramGeneratedTimes: Map<String, Long> = emptyMap()
)
