package unnamed

import com.welvefen.safesky.core.model.weather.WeatherKey
import unnamed.RequestPriority as FetchPriority
import unnamed.WeatherRepository.WeatherCacheKey as ParamsKey

/**
 * Fetches the missing weather keys of one place, height and time from the server and stores them;
 * a full fetch also marks the cache key as refreshed.
 */
internal suspend fun updateParams(
    shouldRefresh: Boolean,
    repository: WeatherRepository,
    cacheKey: String,
    fullFetch: Boolean,
    latitude: Double,
    longitude: Double,
    timestamp: Long,
    height: Int,
    missingParams: List<WeatherKey>,
    @Suppress("UNUSED_PARAMETER") requestedKey: ParamsKey,
    priority: FetchPriority,
    weatherKeys: List<WeatherKey>,
): WeatherResult {
    val result = repository.fetchWeatherData(ParamsKey(latitude, longitude, height, timestamp), missingParams, priority)
    // Only a full fetch that met no error counts as a refresh of the whole key set.
    if ((shouldRefresh || fullFetch) && result.errorType == null && missingParams.containsAll(weatherKeys)) {
        repository.refreshPolicy.store(cacheKey, System.currentTimeMillis())
    }
    return result
}
