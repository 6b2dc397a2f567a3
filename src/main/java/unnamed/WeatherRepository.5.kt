package unnamed

import android.app.Application
import com.welvefen.safesky.core.database.SsfDatabase
import com.welvefen.safesky.core.model.weather.MutableParamsData
import com.welvefen.safesky.core.model.weather.NavigationSystem
import com.welvefen.safesky.core.model.weather.SatellitePreferences
import com.welvefen.safesky.core.model.weather.WeatherKey
import com.welvefen.safesky.core.network.ApiResult
import com.welvefen.safesky.core.network.requestbody.WeatherBody
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class WeatherRepository private constructor(private val application: Application) {

    companion object {
        private val TAG = WeatherRepository::class.java.simpleName
    }

    private val lock = Any()
    private var scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val mutex = Mutex()
    private val cacheJob: Job
    private val alertRepository: RequestLimiter
    private val cachedWeather: MutableMap<ParamsKey, MutableParamsData>

    // Removes cached weather entries older than one day.
    suspend fun purgeOldParams() {
        try {
            // 86,400,000 ms is 24 hours, so rows older than one day are deleted; the same cutoff
            // goes in as both arguments.
            val cutoff = System.currentTimeMillis() - 86_400_000L
            SsfDatabase.getInstance(application).taobaoShopDao()
                .deleteOlderThan(cutoff, cutoff)
        } catch (e: Exception) {
            // Purging is best-effort: any failure is printed and swallowed, so callers never see
            // it.
            e.printStackTrace()
        }
    }

    fun reset() {
        synchronized(lock) {
            scope.cancel()
            location = null
            cachedWeather.clear()
        }
    }

    private var location: WeatherLocation? = null

    suspend fun refreshParams(params: MutableMap<ParamsKey, MutableParamsData>) {
        // Holding the mutex keeps concurrent refreshes from interleaving the merge and the writes
        // back into a caller's map.
        mutex.withLock {
            val db = SsfDatabase.getInstance(application)
            val accessor = WeatherParamsStore(db)
            val body = params.map { (key, data) ->
                WeatherEntityMapper.toEntity(key.latitude, key.longitude, key.height, data)
            }
            val cached = accessor.insertOrMerge(body) { old, new -> mergeCachedData(old, new) }

            // Merged rows overwrite the caller's entries, keyed by position, height and timestamp.
            cached.forEach { result ->
                params[ParamsKey(result.latitude, result.longitude, result.height, result.timestamp)] =
                    getCachedParams(result)
            }
            // Preload runs only after the merged data is in params, still under the mutex.
            applyPreload(params)
        }
    }

    data class WeatherLocation(val latitude: Double, val longitude: Double)

    fun hasAllParams(data: MutableParamsData, keys: Collection<WeatherKey>): Boolean {
        val coveredParamNames = data.coveredParamNames
        /**
         * If keys is empty, the requested set is empty and the check returns true.
         */
        val requested = keys.mapTo(LinkedHashSet<String>()) { it.paramName }
        return coveredParamNames.containsAll(requested)
    }

    fun weatherBodyFor(lat: Double, lng: Double, height: Int, keys: List<WeatherKey>): WeatherBody {
        val params = keys.map { key ->
            WeatherBody.WeatherParam(
                key.paramName,
                formatHeight(key, height),
                WeatherKeyInfo.intervals[key],
                WeatherKeyInfo.units[key]
            )
        }
        return WeatherBody(params, 1800, lat, lng)
    }

    private suspend fun fetchWeatherData(
        key: ParamsKey,
        keys: List<WeatherKey>,
        priority: RequestPriority
    ): WeatherResult {
        val result = mutableMapOf<WeatherKey, Number?>()
        val supported = mutableSetOf<WeatherKey>()
        // This lock is created fresh for each fetch and shared with the updater that writes result
        // and supported.
        val cacheLock = Any()

        // Requests the keys chunk by chunk; each response updates the shared result and supported sets.
        val responses = ChunkedRunner.runInChunks(
            keys,
            { chunk ->
                val body = weatherBodyFor(key.latitude, key.longitude, key.height, chunk)
                alertRepository.withPermit(priority, WeatherParamsFetch(this, body))
            },
            WeatherCacheUpdater(key, this, cacheLock, result, supported)
        )

        // Only the first error is reported; it is null when no chunk failed.
        val firstError = responses.filterIsInstance<ApiResult.Error>().firstOrNull()?.errorType
        return WeatherResult(result.toMap(), firstError, supported.toSet())
    }

    private fun formatHeight(key: WeatherKey, height: Int): String? {
        // For example, height 120 gives "120m"; keys that don't depend on height get null.
        return if (key.dependsOnHeight) "${height}m" else null
    }

    suspend fun fetchWeatherAt(
        navigationSystem: NavigationSystem,
        lat: Double,
        lng: Double,
        height: Double,
        timestamp: Long,
        radius: Double
    ): Int? {
        cacheJob.join()
        return withContext(Dispatchers.Default) {
            try {
                val satellite = resolveSatellite(navigationSystem) ?: return@withContext null
                SatelliteCalculator.initialize(application)
                SatelliteCalculator.calculate(lat, lng, height, timestamp, radius, satellite)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * Volatile lets the getter see the latest write from any thread without taking a lock.
     */
    @Volatile
    private var satellitePreferences: SatellitePreferences? = null

    fun getSatellitePreferences(): SatellitePreferences? = satellitePreferences
}
