package unnamed

import android.app.Application
import androidx.datastore.preferences.core.edit
import com.welvefen.safesky.core.database.SsfDatabase
import com.welvefen.safesky.core.model.weather.MutableParamsData
import com.welvefen.safesky.core.model.weather.ThresholdKey
import com.welvefen.safesky.core.model.weather.WeatherData
import com.welvefen.safesky.core.model.weather.WeatherHeight
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

// Weather data repository: weather height preference, forecast fetching, cached weather
// loading, merging of downloaded parameters and threshold updates.
class WeatherRepository private constructor(
    private val application: Application
) {
    private val repository: WeatherCache

    data class WeatherLocation(
        val latitude: Double,
        val longitude: Double
    )

    private val scope: v81
    private val lock = Any()

    private var fallbackCache: v81

    private var pendingCount: Int = 0

    @Volatile
    private var currentCount: Int = 0

    private val paramsCache: ParamsLruCache
    private var cachedWeather: MutableMap<ThresholdKey, Float>
    private var booleanThresholds: MutableMap<ThresholdKey, Boolean>
    private val mutex2: Mutex
    private val cache: dh1

    // Parses a raw parameter value by parameter name.
    private val paramParsers: Map<String, (String) -> Any?>

    // Stores a parsed parameter value into the params data by parameter name.
    private val paramAppliers: Map<String, (MutableParamsData, Any?) -> Unit>

    suspend fun loadWeatherHeight() {
        val prefs = application.dataStore.data.first()
        val raw = prefs[PreferenceKeys.WeatherParamKeys.weatherHeight()]

        val meters = WeatherHeight.fromPreference(raw).meters
        // The preference is rewritten when it is missing or differs from its normalized meters
        // value, so the stored value always matches what fromPreference accepts.
        if (raw == null || raw != meters) {
            application.dataStore.edit {
                it[PreferenceKeys.WeatherParamKeys.weatherHeight()] = meters
            }
        }

        currentCount = meters
    }

    suspend fun fetchForecast(lat: Double, lon: Double, count: Int, activeKeys: List<*>): Any? {
        val key = buildCacheKey(lat, lon, count, activeKeys)
        return repository.fetch(key, System.currentTimeMillis())
    }

    suspend fun loadCachedWeather(lat: Double, lon: Double, totalShops: Long, height: Int): List<*> {
        return try {
            // The cutoff is 24 hours before now, in milliseconds (86,400,000 ms). The same value
            // is passed for both bounds.
            val endSec = System.currentTimeMillis() - 86400000L

            SsfDatabase.getInstance(application).taobaoShopDao().queryWeather(
                lat,
                lon,
                height,
                totalShops,
                endSec,
                endSec
            )
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the generic catch below cannot swallow coroutine
            // cancellation.
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            // Any other query failure yields an empty list instead of propagating.
            emptyList<Any?>()
        }
    }

    fun mergeWeatherData(
        dates: MutableMap<ParamsKey, MutableParamsData>,
        lat: Double,
        lon: Double,
        height: Int,
        weatherData: WeatherData
    ) {
        // Only the first location entry of each parameter is read; later locations are ignored.
        weatherData.params.forEach { param ->
            param.locationAndDates.firstOrNull()?.dateAndValues?.forEach { dateValue ->
                val key = ParamsKey(lat, lon, height, dateValue.date)
                // Each (lat, lon, height, date) key gets one MutableParamsData, so repeated
                // downloads merge into the same entry.
                val existing = dates.getOrPut(key) {
                    MutableParamsData(
                        weatherData.dateGenerated,
                        dateValue.date
                    )
                }

                // Keeps the newest generation time seen across merges.
                existing.dateGenerated = maxOf(existing.dateGenerated, weatherData.dateGenerated)
                val value = paramParsers[param.name]?.invoke(dateValue.value)

                // A parameter counts as covered only when its parser returns a value; unknown
                // names and unparseable values are not recorded.
                if (value != null) {
                    existing.coveredParamNames.add(param.name)
                    existing.paramGeneratedTimes =
                        existing.paramGeneratedTimes + (param.name to weatherData.dateGenerated)
                }

                // The applier runs even when the parsed value is null.
                paramAppliers[param.name]?.invoke(existing, value)
            }
        }
    }

    fun observeWeatherData(
        totalScorers: Double,
        totalAssists: Double,
        totalDistance: Int,
        dateTaken: Long
    ): Flow<*> {
        val flow = SsfDatabase.getInstance(application).taobaoShopDao()
            .observeWeather(totalScorers, totalAssists, totalDistance, dateTaken)

        return t92.o(
            flow.map { shops ->
                shops.associateBy {
                    ParamsKey(totalScorers, totalAssists, totalDistance, it.location)
                }
            }
        )
    }

    fun setVersion(count: Int) {
        synchronized(lock) {
            pendingCount = count
        }
    }

    fun cacheParams(time: ParamsKey, params: MutableParamsData, removeStale: Boolean) {
        val existing = paramsCache[time]
        val merged = if (!removeStale) {
            // Unless removeStale is set, the new params are merged with the existing entry using a
            // 24-hour cutoff.
            ParamsMerger.merge(existing, params, System.currentTimeMillis() - 86400000L)
        } else {
            params
        }
        paramsCache[time] = merged

        // Over the size limit, evict entries of other heights first, else the oldest entry.
        while (paramsCache.size > 2359) {
            // Entries whose height differs from pendingCount are evicted first. When all match,
            // the first key in the cache's iteration order goes. Each pass removes one key, so the
            // size ends at 2359.
            val oldest = paramsCache.keys.firstOrNull { it.height != pendingCount }
                ?: paramsCache.keys.first()
            paramsCache.remove(oldest)
        }
    }

    suspend fun setThreshold(threshold: ThresholdKey, value: Float) {
        // The mutex serializes cache.v(), the preference write and the in-memory update across
        // concurrent threshold changes.
        mutex2.withLock {
            cache.v()
            applyThreshold(threshold, value)
            putThreshold(threshold, value)
        }
    }

    fun putThreshold(threshold: ThresholdKey, value: Float) {
        cachedWeather[threshold] = value
    }

    suspend fun applyThreshold(threshold: ThresholdKey, value: Float) {
        val key = when (threshold) {
            ThresholdKey.TEMP_LOWER_BOUND -> PreferenceKeys.WeatherParamKeys.tempLowerBound()
            ThresholdKey.TEMP_UPPER_BOUND -> PreferenceKeys.WeatherParamKeys.tempUpperBound()
            ThresholdKey.VISIBILITY_LOWER_BOUND -> PreferenceKeys.WeatherParamKeys.visibilityLowerBound()
            ThresholdKey.UVI_UPPER_BOUND -> PreferenceKeys.WeatherParamKeys.uviUpperBound()
            ThresholdKey.MEAN_WIND_SPEED_UPPER_BOUND -> PreferenceKeys.WeatherParamKeys.meanWindSpeedUpperBound()
            ThresholdKey.WIND_GUST_UPPER_BOUND -> PreferenceKeys.WeatherParamKeys.windGustUpperBound()
            ThresholdKey.PRECIP_PROB_UPPER_BOUND -> PreferenceKeys.WeatherParamKeys.precipProbUpperBound()
            ThresholdKey.CLOUD_COVER_UPPER_BOUND -> PreferenceKeys.WeatherParamKeys.cloudCoverUpperBound()
            ThresholdKey.SATELLITE_COUNT_LOWER_BOUND -> PreferenceKeys.WeatherParamKeys.satelliteCountLowerBound()
            ThresholdKey.KP_UPPER_BOUND -> PreferenceKeys.WeatherParamKeys.kpUpperBound()
            else -> return
        }

        application.dataStore.edit {
            it[key] = value
        }
    }

    suspend fun setThresholdFlag(threshold: ThresholdKey, value: Boolean) {
        mutex2.withLock {
            cache.v()
            updateThreshold(threshold, value)
            putThresholdFlag(threshold, value)
        }
    }

    fun putThresholdFlag(threshold: ThresholdKey, value: Boolean) {
        booleanThresholds[threshold] = value
    }

}
