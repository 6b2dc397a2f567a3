/*
 * Maps a weather_param row to MutableParamsData and back. The value fields are copied one to one;
 * only the two text columns are reshaped. toParams parses those columns and skips malformed
 * pieces. toCachedWeather writes them in the form toParams reads, with the caller supplying the
 * coordinates and height.
 */
package unnamed

import com.welvefen.safesky.core.model.weather.MutableParamsData

/** A row of the weather_param table. */
typealias CachedWeather = WeatherParamEntity

/**
 * Converts between weather_param rows and params entries. Covered names are stored comma-joined,
 * generation times as "name:millis" pairs.
 */
object CachedWeatherMapper {
    /**
     * Blank pieces are dropped, so an empty column gives an empty set.
     */
    fun toParams(entity: CachedWeather): MutableParamsData = MutableParamsData(
        dateGenerated = entity.dateGenerated,
        timestamp = entity.timestamp,
        coveredParamNames = entity.coveredParamNames.split(',').filter { it.isNotBlank() }.toMutableSet(),
        meanCloudCover = entity.meanCloudCover,
        meanCeilingHeight = entity.meanCeilingHeight,
        meanCloudBase = entity.meanCloudBase,
        kpIndex = entity.kpIndex,
        weatherSymbol = entity.weatherSymbol,
        precipProb = entity.precipProb,
        precipType = entity.precipType,
        isRain = entity.isRain,
        isSnow = entity.isSnow,
        sunriseTime = entity.sunriseTime,
        sunsetTime = entity.sunsetTime,
        meanTemp = entity.meanTemp,
        meanApparentTemp = entity.meanApparentTemp,
        maxUvi = entity.maxUvi,
        visibility = entity.visibility,
        meanWind = entity.meanWind,
        meanWindDirection = entity.meanWindDirection,
        windGust = entity.windGust,
        paramGeneratedTimes = entity.paramGeneratedTimes.split(',').mapNotNull { pair ->
            val name = pair.substringBefore(':', "")
            // The split is at the first ':' only, and a piece without ':' gets a blank name. A
            // blank name or a non-numeric time drops the pair: "temp:1200" gives temp to 1200,
            // while "temp" and "a:b:5" are skipped.
            val time = pair.substringAfter(':', "").toLongOrNull()
            if (name.isBlank() || time == null) null else name to time
        }.toMap(),
    )

    /**
     * Names are sorted before joining, so equal sets always give the same text ({wind, temp} gives
     * "temp,wind"). Generation times keep the map's iteration order as name:millis pairs.
     */
    fun toCachedWeather(latitude: Double, longitude: Double, height: Int, data: MutableParamsData): CachedWeather =
        WeatherParamEntity(
            latitude = latitude,
            longitude = longitude,
            height = height,
            timestamp = data.timestamp,
            dateGenerated = data.dateGenerated,
            coveredParamNames = data.coveredParamNames.sorted().joinToString(","),
            meanCloudCover = data.meanCloudCover,
            meanCeilingHeight = data.meanCeilingHeight,
            meanCloudBase = data.meanCloudBase,
            kpIndex = data.kpIndex,
            weatherSymbol = data.weatherSymbol,
            precipProb = data.precipProb,
            precipType = data.precipType,
            isRain = data.isRain,
            isSnow = data.isSnow,
            sunriseTime = data.sunriseTime,
            sunsetTime = data.sunsetTime,
            meanTemp = data.meanTemp,
            meanApparentTemp = data.meanApparentTemp,
            maxUvi = data.maxUvi,
            visibility = data.visibility,
            meanWind = data.meanWind,
            meanWindDirection = data.meanWindDirection,
            windGust = data.windGust,
            paramGeneratedTimes = data.paramGeneratedTimes.entries.joinToString(",") { "${it.key}:${it.value}" },
        )
}
