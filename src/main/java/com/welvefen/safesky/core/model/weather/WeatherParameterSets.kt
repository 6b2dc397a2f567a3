/*
 * Groups weather keys into fixed, ordered lists for separate uses. Height holds exactly the four
 * height-dependent keys, while Ground holds three of them and leaves out MeanWindDirection.
 */
package com.welvefen.safesky.core.model.weather

object WeatherParameterSets {
    val Home = listOf(
        WeatherKey.WeatherSymbol,
        WeatherKey.Visibility,
        WeatherKey.MeanTemp,
        WeatherKey.MeanWind,
        WeatherKey.WindGust,
        WeatherKey.PrecipProb,
        WeatherKey.IsRain,
        WeatherKey.IsSnow,
        WeatherKey.KpIndex,
    )

    val Ground = listOf(
        WeatherKey.MeanWind,
        WeatherKey.WindGust,
        WeatherKey.MeanTemp,
    )

    val Height = listOf(
        WeatherKey.MeanWind,
        WeatherKey.MeanWindDirection,
        WeatherKey.WindGust,
        WeatherKey.MeanTemp,
    )

    /**
     * MeanWindDirection appears here as well as in Height, so joining the two lists gives it
     * twice.
     */
    val Additional = listOf(
        WeatherKey.SunriseTime,
        WeatherKey.SunsetTime,
        WeatherKey.Uvi,
        WeatherKey.MeanWindDirection,
        WeatherKey.MeanApparentTemp,
        WeatherKey.PrecipType,
        WeatherKey.MeanCloudCover,
        WeatherKey.MeanCeilingHeight,
        WeatherKey.MeanCloudBase,
    )
}
