/*
 * Pairs each weather field with its parameter name string and flags which fields vary with height;
 * only MeanTemp, MeanWind, MeanWindDirection and WindGust set dependsOnHeight. Uvi is the only
 * constant whose paramName is not its own name with a lowercase first letter.
 */
package com.welvefen.safesky.core.model.weather

enum class WeatherKey(
    val paramName: String,
    val dependsOnHeight: Boolean = false,
) {
    // Clouds
    MeanCloudCover("meanCloudCover"),
    MeanCeilingHeight("meanCeilingHeight"),
    MeanCloudBase("meanCloudBase"),
    // General
    KpIndex("kpIndex"),
    WeatherSymbol("weatherSymbol"),
    PrecipProb("precipProb"),
    PrecipType("precipType"),
    IsRain("isRain"),
    IsSnow("isSnow"),
    // Sun
    SunriseTime("sunriseTime"),
    SunsetTime("sunsetTime"),
    // Temperature
    MeanTemp("meanTemp", dependsOnHeight = true),
    MeanApparentTemp("meanApparentTemp"),
    // Radiation
    Uvi("maxUvi"),
    // Visibility
    Visibility("visibility"),
    // Wind
    MeanWind("meanWind", dependsOnHeight = true),
    MeanWindDirection("meanWindDirection", dependsOnHeight = true),
    WindGust("windGust", dependsOnHeight = true),
    // Location
    SatelliteCount("satelliteCount")
}
