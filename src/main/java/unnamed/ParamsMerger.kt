/*
 * Both entries are first pruned with copyAlive. They are then merged onto a copy of the older one,
 * key by key over WeatherKey. The result keeps the older entry's other fields, the union of
 * coverage, per-parameter times and the later dateGenerated.
 */
package unnamed

import com.welvefen.safesky.core.model.weather.MutableParamsData
import com.welvefen.safesky.core.model.weather.WeatherKey

/**
 * Joins two params entries of the same key: each parameter comes from the entry that generated it
 * later; values generated before the cutoff are dropped.
 */
object ParamsMerger {
    fun merge(previous: MutableParamsData?, incoming: MutableParamsData, cutoffMs: Long): MutableParamsData {
        val fresh = ParamsCache.ParamsCacheEntry.copyAlive(incoming, cutoffMs)
        // With no previous entry, the pruned incoming entry is the whole result.
        val old = previous?.let { ParamsCache.ParamsCacheEntry.copyAlive(it, cutoffMs) } ?: return fresh
        val merged = old.copy(coveredParamNames = old.coveredParamNames.toMutableSet())
        val times = merged.paramGeneratedTimes.toMutableMap()
        WeatherKey.entries.forEach { key ->
            val name = key.paramName
            // Only parameters that the incoming entry still covers can replace anything; names
            // outside WeatherKey are never carried over.
            if (name !in fresh.coveredParamNames) return@forEach
            val newTime = fresh.paramGeneratedTimes[name] ?: fresh.dateGenerated
            // If the old entry lacks the parameter, any incoming time beats this floor.
            val oldTime = if (name in merged.coveredParamNames) times[name] ?: merged.dateGenerated else Long.MIN_VALUE
            // Ties go to the incoming entry. Example: if old meanWind is at 1000, an incoming
            // value at 1000 replaces it, while one at 900 leaves the old value and time.
            if (newTime >= oldTime) {
                copyParam(fresh, merged, key)
                merged.coveredParamNames.add(name)
                times[name] = newTime
            }
        }
        merged.paramGeneratedTimes = times
        // For example, dateGenerated values of 1000 and 1200 give 1200.
        merged.dateGenerated = maxOf(old.dateGenerated, fresh.dateGenerated)
        return merged
    }

    private fun copyParam(from: MutableParamsData, to: MutableParamsData, key: WeatherKey) {
        when (key) {
            WeatherKey.MeanCloudCover -> to.meanCloudCover = from.meanCloudCover
            WeatherKey.MeanCeilingHeight -> to.meanCeilingHeight = from.meanCeilingHeight
            WeatherKey.MeanCloudBase -> to.meanCloudBase = from.meanCloudBase
            WeatherKey.KpIndex -> to.kpIndex = from.kpIndex
            WeatherKey.WeatherSymbol -> to.weatherSymbol = from.weatherSymbol
            WeatherKey.PrecipProb -> to.precipProb = from.precipProb
            WeatherKey.PrecipType -> to.precipType = from.precipType
            WeatherKey.IsRain -> to.isRain = from.isRain
            WeatherKey.IsSnow -> to.isSnow = from.isSnow
            WeatherKey.SunriseTime -> to.sunriseTime = from.sunriseTime
            WeatherKey.SunsetTime -> to.sunsetTime = from.sunsetTime
            WeatherKey.MeanTemp -> to.meanTemp = from.meanTemp
            WeatherKey.MeanApparentTemp -> to.meanApparentTemp = from.meanApparentTemp
            WeatherKey.Uvi -> to.maxUvi = from.maxUvi
            WeatherKey.Visibility -> to.visibility = from.visibility
            WeatherKey.MeanWind -> to.meanWind = from.meanWind
            WeatherKey.MeanWindDirection -> to.meanWindDirection = from.meanWindDirection
            WeatherKey.WindGust -> to.windGust = from.windGust
            // SatelliteCount copies no value.
            WeatherKey.SatelliteCount -> Unit
        }
    }
}
