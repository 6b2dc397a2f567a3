/*
 * Prunes cached weather params by age. copyAlive copies an entry, then nulls the value of each
 * covered parameter older than the cutoff, drops it from the covered set and forgets its time.
 * fresh and load run the same operation.
 */
package unnamed

import com.welvefen.safesky.core.model.weather.MutableParamsData
import com.welvefen.safesky.core.model.weather.WeatherKey

object ParamsCache {
    /**
     * Cached params keep only the values generated at or after a cutoff; older values are cleared
     * and no longer count as covered.
     */
    object ParamsCacheEntry {
        fun fresh(entry: MutableParamsData, cutoffMs: Long): MutableParamsData = copyAlive(entry, cutoffMs)

        fun load(entry: MutableParamsData, cutoffMs: Long): MutableParamsData = copyAlive(entry, cutoffMs)

        fun copyAlive(entry: MutableParamsData, cutoffMs: Long): MutableParamsData {
            // The covered set is copied so that removals below leave the caller's entry intact.
            val copy = entry.copy(coveredParamNames = entry.coveredParamNames.toMutableSet())
            val stale = copy.coveredParamNames.filter { name ->
                (copy.paramGeneratedTimes[name] ?: copy.dateGenerated) < cutoffMs
            }
            stale.forEach { name ->
                WeatherKey.entries.firstOrNull { it.paramName == name }?.let { clear(copy, it) }
                copy.coveredParamNames.remove(name)
            }
            // Map minus builds a new map, so the original entry's times are left as they were.
            copy.paramGeneratedTimes = copy.paramGeneratedTimes - stale.toSet()
            return copy
        }

        fun clear(data: MutableParamsData, key: WeatherKey) {
            when (key) {
                WeatherKey.MeanCloudCover -> data.meanCloudCover = null
                WeatherKey.MeanCeilingHeight -> data.meanCeilingHeight = null
                WeatherKey.MeanCloudBase -> data.meanCloudBase = null
                WeatherKey.KpIndex -> data.kpIndex = null
                WeatherKey.WeatherSymbol -> data.weatherSymbol = null
                WeatherKey.PrecipProb -> data.precipProb = null
                WeatherKey.PrecipType -> data.precipType = null
                WeatherKey.IsRain -> data.isRain = null
                WeatherKey.IsSnow -> data.isSnow = null
                WeatherKey.SunriseTime -> data.sunriseTime = null
                WeatherKey.SunsetTime -> data.sunsetTime = null
                WeatherKey.MeanTemp -> data.meanTemp = null
                WeatherKey.MeanApparentTemp -> data.meanApparentTemp = null
                WeatherKey.Uvi -> data.maxUvi = null
                WeatherKey.Visibility -> data.visibility = null
                WeatherKey.MeanWind -> data.meanWind = null
                WeatherKey.MeanWindDirection -> data.meanWindDirection = null
                WeatherKey.WindGust -> data.windGust = null
                // SatelliteCount has nothing to clear here.
                WeatherKey.SatelliteCount -> Unit
            }
        }
    }
}
