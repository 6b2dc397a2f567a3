/*
 * Merges one weather API response into the repository's parameter cache and records which
 * requested parameters arrived. Parsed entries are built per cache key, filtered, and handed to
 * the repository. Then the shared savedMap, keyed by timestamp, and savedSet are updated, with
 * these writes made only inside the supplied lock.
 */
package unnamed

import unnamed.WeatherRepository.WeatherCacheKey as ParamsKey
import com.welvefen.safesky.core.model.apimodel.WeatherDataApiModel
import com.welvefen.safesky.core.model.weather.MutableParamsData
import com.welvefen.safesky.core.model.weather.WeatherData
import com.welvefen.safesky.core.model.weather.WeatherKey

internal class WeatherCacheUpdater(
    private val paramsKey: ParamsKey,
    private val repository: WeatherRepository,
    private val lock: Any,
    private val savedMap: MutableMap<Long, Set<WeatherKey>>,
    private val savedSet: MutableSet<WeatherKey>,
) {

    /**
     * True only if the entry for paramsKey now covers paramList; no received parameters gives
     * false.
     */
    suspend fun update(weatherData: WeatherDataApiModel?, paramList: List<WeatherKey>): Boolean {
        val receivedParamsList = weatherData?.successfulParameterNames().orEmpty()
        // Returns before any merge or shared write, so an empty or null response leaves the cache
        // and both collections untouched.
        if (receivedParamsList.isEmpty()) return false

        // Each merged entry is stamped fresh relative to 24 hours ago, and entries with no covered
        // names or a non-positive dateGenerated are dropped.
        val parsedParamsMap = mutableMapOf<ParamsKey, MutableParamsData>().apply {
            weatherData?.let {
                repository.mergeWeatherData(
                    this,
                    paramsKey.latitude, paramsKey.longitude, paramsKey.height,
                    WeatherData.createFrom(it)
                )
            }
        }.mapValues { (_, entry) ->
            // current time minus 24 hours
            ParamsCache.ParamsCacheEntry.fresh(entry, System.currentTimeMillis() - 86400000L)
        }.filter { (_, entry) ->
            entry.coveredParamNames.isNotEmpty() && entry.dateGenerated > 0
        }.toMutableMap()

        var doFetch = false
        // E.g. requesting wind and temperature when the entry covers only wind leaves doFetch
        // false.
        parsedParamsMap.get(paramsKey)?.let {
            if (repository.hasAllParams(it, paramList)) {
                doFetch = true
            }
        }

        if (parsedParamsMap.isNotEmpty()) {
            // Keeps only requested parameters that the entry covers: requesting A and B against
            // coverage B and C saves just B.
            val savedParamsMap = mutableMapOf<ParamsKey, Set<WeatherKey>>().apply {
                parsedParamsMap.forEach { (paramsKey, entry) ->
                    put(paramsKey, paramList.filter { entry.coveredParamNames.contains(it.paramName) }.toSet())
                }
            }
            repository.refreshParams(parsedParamsMap)
            synchronized(lock) {
                // Sets are unioned per timestamp, so cache keys sharing a timestamp add to each
                // other rather than overwrite.
                savedParamsMap.forEach { (paramsKey, params) ->
                    savedMap[paramsKey.timestamp] =
                        (savedMap[paramsKey.timestamp] ?: emptySet<WeatherKey>()) + params
                }
            }
        }

        // Runs even when every parsed entry was filtered out, since savedSet follows the parameter
        // names the response reported as successful.
        synchronized(lock) {
            savedSet.addAll(paramList.filter { receivedParamsList.contains(it.paramName) })
        }
        return doFetch
    }
}
