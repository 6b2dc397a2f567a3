package unnamed

import com.welvefen.safesky.core.model.weather.WeatherKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import unnamed.WeatherRepository.WeatherCacheKey as ParamsKey

/**
 * Joins background weather fetches: a request whose keys are all being fetched already for the
 * same place and height waits for that fetch instead of starting another.
 */
class PreferenceWriter {
    private class Pending(val keys: Set<WeatherKey>, val result: Deferred<WeatherResult>)

    private val pending = mutableMapOf<Pair<ParamsKey, Boolean>, MutableList<Pending>>()

    suspend fun write(
        key: Pair<ParamsKey, Boolean>,
        keys: Set<WeatherKey>,
        scope: CoroutineScope,
        fetch: suspend () -> WeatherResult,
    ): WeatherResult {
        val job = synchronized(pending) {
            pending[key]?.firstOrNull { it.result.isActive && it.keys.containsAll(keys) }?.result
                ?: scope.async { fetch() }.also { deferred ->
                    val entry = Pending(keys, deferred)
                    pending.getOrPut(key) { mutableListOf() }.add(entry)
                    deferred.invokeOnCompletion {
                        synchronized(pending) {
                            pending[key]?.remove(entry)
                            if (pending[key].isNullOrEmpty()) pending.remove(key)
                        }
                    }
                }
        }
        return job.await()
    }
}
