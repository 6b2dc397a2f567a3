/*
 * Loads weather parameters for one point, height and time and produces a ParamsResponse. It first
 * asks the repository's refresh policy about this location and key list, and answers from cached
 * params when no forced path applies and every requested key is present. Otherwise it loads stored
 * weather rows, may stop early while cooling down, and works out the missing keys. It then runs
 * updateParams inline or through the preference writer and re-reads the database row for the
 * requested time. Any failure other than cancellation yields a ServerError result with empty
 * params.
 */
package unnamed

import unnamed.WeatherRepository.WeatherCacheKey as ParamsKey
import com.welvefen.safesky.core.database.SsfDatabase
import com.welvefen.safesky.core.model.weather.ParamsData
import com.welvefen.safesky.core.model.weather.WeatherKey
import com.welvefen.safesky.core.model.weather.hasMissingParams
import com.welvefen.safesky.core.model.weather.toParamData
import com.welvefen.safesky.core.network.ApiErrorType
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope as WorkScope
import unnamed.RequestPriority as FetchPriority

class ParamsFetchLambda(
    private val latitude: Double,
    private val longitude: Double,
    private val height: Int,
    private val timestamp: Long,
    private val offsetMillis: Long,
    private val repository: WeatherRepository,
    private val weatherKeys: List<WeatherKey>,
    private val allowRefresh: Boolean,
    private val silent: Boolean,
    private val priority: FetchPriority,
) : suspend (WorkScope) -> ParamsResponse {
    override suspend fun invoke(scope: WorkScope): ParamsResponse {
        // The key's time is timestamp plus offsetMillis, so 1000 and 500 give 1500; the stored-row
        // load below uses the raw timestamp but matches rows on this shifted time.
        val requested = ParamsKey(latitude, longitude, height, timestamp + offsetMillis)
        return try {
            val response = WeatherResult()
            repository.refreshPolicy.load()
            val cacheKey = repository.buildCacheKey(latitude, longitude, height, weatherKeys)
            // The policy is loaded before deciding, and the decision is made at the current
            // wall-clock time.
            val decision = repository.refreshPolicy.decide(cacheKey, System.currentTimeMillis())
            // Refresh only counts when refreshing is allowed and the call is not silent; a silent
            // call or a due refresh skips the cache and later requests every distinct key.
            val shouldRefresh = allowRefresh && !silent && decision == RefreshPolicy.RefreshDecision.Refresh
            val hasValidPreferences = silent || shouldRefresh
            val allParams = weatherKeys.distinct()
            val cachedParams = if (!hasValidPreferences) {
                repository.getCachedParams(requested)
            } else null
            // A cache hit needs every requested key; a partial cached entry falls through to the
            // stored rows.
            if (cachedParams != null && repository.hasAllParams(cachedParams, weatherKeys)) {
                val cachedResult = cachedParams.toParamData()
                return response.withParams(requested.timestamp, weatherKeys, cachedResult, false)
            }
            repository.markRequest()
            val serverParams = repository.loadCachedWeather(latitude, longitude, timestamp, height)
            val serverMatch = serverParams.firstOrNull { it.timestamp == requested.timestamp }
            // When no stored row has the shifted time, or that row has no cached params, an empty
            // ParamsData stands in.
            val serverResult = serverMatch?.let { repository.getCachedParams(it) }?.toParamData() ?: ParamsData()
            if (!silent) {
                repository.enqueueParams(serverParams)
            }
            // While the policy reports cooling down, the stored result is returned without
            // fetching, even if keys are missing.
            if (allowRefresh && !silent && decision == RefreshPolicy.RefreshDecision.CoolingDown) {
                return response.withParams(requested.timestamp, weatherKeys, serverResult, false)
            }
            val missing = if (hasValidPreferences) {
                allParams
            } else {
                // Keys are checked one at a time: with keys A and B and stored data holding only
                // A, missing is just B.
                weatherKeys.filter { key -> serverResult.hasMissingParams(listOf(key)) }
            }
            val fetchResult = if (missing.isEmpty()) {
                return response.withParams(requested.timestamp, weatherKeys, serverResult, silent)
            } else {
                // The scope is chosen under the repository lock: workScope when the requested
                // location is the repository's current one, otherwise scope.
                val coroutineScope = synchronized(repository.lock) {
                    if (repository.currentLocation == requested.toWeatherLocation()) {
                        repository.workScope
                    } else {
                        repository.scope
                    }
                }
                val paramsFetch = suspend {
                    updateParams(
                        shouldRefresh = shouldRefresh,
                        repository = repository,
                        cacheKey = cacheKey,
                        fullFetch = hasValidPreferences,
                        latitude = latitude,
                        longitude = longitude,
                        timestamp = timestamp,
                        height = height,
                        missingParams = missing,
                        requestedKey = requested,
                        priority = priority,
                        weatherKeys = weatherKeys,
                    )
                }
                // Non-silent requests below Foreground priority go through the preference writer
                // with the missing set and the chosen scope; silent or Foreground requests run the
                // fetch directly in this coroutine.
                if (!silent && priority != FetchPriority.Foreground) {
                    // the queued key keeps the location but drops the timestamp
                    repository.preferenceWriter.write(
                        requested.copy(timestamp = 0L) to hasValidPreferences,
                        missing.toSet(),
                        coroutineScope,
                        paramsFetch,
                    )
                } else {
                    paramsFetch()
                }
            }

            // After the fetch step the row is read again at the shifted time, and it is enqueued
            // only when found.
            val refreshedParams = SsfDatabase.getDatabase(repository.application).getWeatherDao().findAt(latitude, longitude, height, requested.timestamp)
            val refreshedResult = refreshedParams?.let { repository.getCachedParams(it) }?.toParamData() ?: ParamsData()
            if (refreshedParams != null) repository.enqueueParams(listOf(refreshedParams))
            fetchResult.withParams(requested.timestamp, weatherKeys, refreshedResult, silent)
        } catch (cancellationException: CancellationException) {
            // Cancellation is rethrown so the calling coroutine still cancels instead of producing
            // an error result.
            throw cancellationException
        } catch (coroutineError: Exception) {
            WeatherResult(errorType = ApiErrorType.ServerError).withParams(requested.timestamp, weatherKeys, ParamsData(), silent)
        }
    }
}
