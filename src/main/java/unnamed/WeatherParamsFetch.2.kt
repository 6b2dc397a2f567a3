/*
 * Fetches weather parameters for one params key, returning an empty result when the cache entry is
 * still fresh or local soundings already hold every requested key. Otherwise it requests only the
 * missing keys and caches that result under cacheKey. Any failure other than cancellation becomes
 * a ServerError result, which is cached only in offline mode.
 */
package unnamed

import com.welvefen.safesky.core.model.weather.ParamsData
import com.welvefen.safesky.core.model.weather.WeatherKey
import com.welvefen.safesky.core.model.weather.hasMissingParams
import com.welvefen.safesky.core.model.weather.toParamData
import com.welvefen.safesky.core.network.ApiErrorType
import java.util.concurrent.CancellationException

internal class WeatherParamsFetch(
        private val repository: WeatherRepository,
        private val keys: List<WeatherKey>,
        private val paramsKey: ParamsKey,
        private val cacheKey: String,
        private val coveredParamNames: List<String>,
        private val useCache: Boolean,
        private val priority: Priority,
        private val offline: Boolean,
        private val latitude: Double,
        private val longitude: Double,
        private val timestamp: Long,
        private val height: Int
) {
    suspend operator fun invoke(): WeatherResult {
        return try {
            fetchWeather()
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (exception: Exception) {
            val result = WeatherResult(errorType = ApiErrorType.ServerError)
            if (offline) {
                repository.cache.store(cacheKey, result, System.currentTimeMillis(), coveredParamNames)
            }
            result
        }
    }

    private suspend fun fetchWeather(): WeatherResult {
        // Nothing to do while the cached entry is still fresh
        if (useCache && !repository.cache.shouldRefresh(cacheKey, System.currentTimeMillis())) {
            return WeatherResult()
        }
        // Offline mode skips local soundings, so every key counts as missing below.
        val soundings = if (offline) emptyList() else repository.loadCachedWeather(latitude, longitude, timestamp, height)
        // Only a sounding whose timestamp equals paramsKey.timestamp is used; with none,
        // cachedParams is an empty ParamsData.
        val sounding = soundings.firstOrNull { it.timestamp == paramsKey.timestamp }
        val cachedParams = sounding?.let { repository.toMutableParams(it) }?.toParamData() ?: ParamsData()

        val missingKeys = if (offline) {
            keys
        } else {
            // Each key is checked on its own, so keys [A, B] with only B missing fetch just [B].
            keys.filter { key -> hasMissingParams(cachedParams, listOf(key)) }
        }

        if (missingKeys.isEmpty()) {
            // Nothing is stored here, so the cache entry's timestamp stays unchanged.
            return WeatherResult()
        }

        val fetchResult = repository.fetchMissing(paramsKey, missingKeys, priority)
        repository.cache.store(cacheKey, fetchResult, System.currentTimeMillis(), coveredParamNames)
        return fetchResult
    }
}
