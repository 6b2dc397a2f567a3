package unnamed

import com.welvefen.safesky.core.model.apimodel.WeatherDataApiModel
import com.welvefen.safesky.core.model.weather.WeatherKey
import com.welvefen.safesky.core.network.ApiResult
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/**
 * Requests weather keys a few at a time, all chunks in parallel; each successful answer goes to
 * the updater.
 */
object ChunkedRunner {
    private const val CHUNK_SIZE = 6

    internal suspend fun runInChunks(
        keys: List<WeatherKey>,
        fetch: suspend (List<WeatherKey>) -> ApiResult<WeatherDataApiModel>,
        updater: WeatherCacheUpdater,
    ): List<ApiResult<WeatherDataApiModel>> = coroutineScope {
        keys.distinct().chunked(CHUNK_SIZE).map { chunk ->
            async {
                val response = fetch(chunk)
                if (response is ApiResult.Success) updater.update(response.data, chunk)
                response
            }
        }.awaitAll()
    }
}
