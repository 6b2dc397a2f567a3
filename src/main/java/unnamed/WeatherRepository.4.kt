package unnamed

import android.app.Application
import androidx.datastore.preferences.core.edit
import com.welvefen.safesky.core.model.weather.MutableParamsData
import com.welvefen.safesky.core.model.weather.SatellitePreferences
import com.welvefen.safesky.core.model.weather.ThresholdKey
import com.welvefen.safesky.core.model.weather.UnitPreferences
import com.welvefen.safesky.core.model.weather.WeatherKey
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class WeatherRepository(
    private val application: Application,
) {
    // -------- dependencies --------
    private val cache: Job
    private val scope: CoroutineScope

    private val paramsCache: ParamsLruCache

    // -------- synchronization --------
    private val lock: Any
    private val mutex2: Mutex

    @Volatile
    private var unitPreferences: UnitPreferences

    @Volatile
    private var satellitePreferences: SatellitePreferences

    @Volatile
    private var cachedVersion: Int = 0

    private val requestCounter: AtomicLong

    companion object {
        val SUPPORTED_HEIGHTS: Set<Int>
    }

    /** 保存阈值开关 */
    suspend fun updateThreshold(key: ThresholdKey, enabled: Boolean) {
        val dataStoreKey = when (key) {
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

            else -> {
                // Keys without a mapping return without writing anything.
                return
            }
        }

        application.dataStore.edit(BooleanSender(dataStoreKey, enabled))
    }

    /**
     * 如果距离上次请求超过阈值，则请求最新数据
     */
    fun refreshIfDue() {
        val now = System.currentTimeMillis()
        val last = requestCounter.get()

        // requestCounter holds the time of the last request in milliseconds, and 3_600_000 ms is
        // one hour. With last = 1_000_000 and now = 4_600_000, the gap is exactly one hour, so a
        // refresh is due.
        if (now - last >= 3_600_000L) {
            // Only the caller whose compareAndSet succeeds launches a refresh, so concurrent calls
            // start one refresh. The time is stored before the refresh runs, so a failed refresh
            // still waits an hour.
            if (requestCounter.compareAndSet(last, now)) {
                scope.launch { refreshWeather() }
            }
        }
    }

    /**
     * 设置天气查询高度
     */
    suspend fun loadHeightData(height: Int) {
        cache.join()

        // An unsupported height throws before anything is written.
        if (height !in SUPPORTED_HEIGHTS) {
            throw IllegalArgumentException("Unsupported weather query height: $height")
        }

        mutex2.withLock {
            application.dataStore.edit(CountSender(height))

            // This is set after the write, under the same mutex2 as the preference updates.
            cachedVersion = height
        }
    }

    /** 获取缓存的气象数据 */
    fun getCachedParams(entity: WeatherParamEntity): MutableParamsData {
        return ParamsCacheEntry.load(
            WeatherParamMapper.fromEntity(entity),
            System.currentTimeMillis() - 86_400_000L,
        )
    }

    data class WeatherLocation(
        val latitude: Double,
        val longitude: Double,
    )

    // -------- cancellation --------
    private var fallbackCache: CoroutineScope

    private var location: WeatherLocation? = null

    fun setLocation(latitude: Double, longitude: Double) {
        synchronized(lock) {
            val newLocation = WeatherLocation(latitude, longitude)

            // WeatherLocation is a data class, so an equal latitude and longitude keeps the
            // current scope and cache untouched.
            if (location == newLocation) return

            // This runs under lock, so applyPreloaded and enqueueParams never see the new location
            // alongside cache entries from the old one.
            fallbackCache.cancel()
            fallbackCache = CoroutineScope(SupervisorJob() + Dispatchers.Default)
            paramsCache.clear()
            location = newLocation
        }
    }

    fun applyPreloaded(proposal: Map<ParamsKey, MutableParamsData>) {
        synchronized(lock) {
            proposal.forEach { (key, value) ->
                if (location == key.toWeatherLocation()) {
                    cacheParams(key, value, true)
                }
            }
        }
    }

    fun enqueueParams(data: List<WeatherParamEntity>) {
        synchronized(lock) {
            data.forEach { entity ->
                val key = ParamsKey(entity.latitude, entity.longitude, entity.height, entity.timestamp)

                if (location == key.toWeatherLocation()) {
                    cacheParams(
                        key = key,
                        data = getCachedParams(entity),
                    )
                }
            }
        }
    }

    /**
     * 更新单位偏好
     */
    suspend fun updateUnitPreferences(
        transform: UnitPreferences.() -> UnitPreferences,
    ): UnitPreferences {
        // Holding mutex2 means each transform starts from the result of the previous update.
        return mutex2.withLock {
            cache.join()

            val result = unitPreferences.transform()

            application.dataStore.edit(
                UnitPreferencesWriter(result),
            )

            // The field changes only after the write returns. If edit throws, the old preferences
            // stay in memory.
            unitPreferences = result

            result
        }
    }

    /**
     * 更新卫星偏好
     */
    suspend fun updateSatellitePreferences(
        transform: SatellitePreferences.() -> SatellitePreferences,
    ): SatellitePreferences {
        return mutex2.withLock {
            cache.join()

            val current = satellitePreferences
            val result = current.transform()

            withContext(Dispatchers.Default) {
                application.dataStore.edit(
                    SatelliteSettingsDiffLambda(
                        current = current,
                        updated = result,
                    ),
                )
            }

            satellitePreferences = result

            result
        }
    }

    /**
     * 构建缓存键
     */
    fun buildCacheKey(
        latitude: Double,
        longitude: Double,
        height: Int,
        params: List<WeatherKey>,
    ): String {
        // Removing duplicates and sorting make the key independent of order. Latitude 31.2,
        // longitude 121.5, height 120 and names "b", "a", "a" give "31.2/121.5/120/a,b".
        val paramNames = params.map { it.paramName }.distinct().sorted()

        return "$latitude/$longitude/$height/" +
            paramNames.joinToString(",")
    }

    /**
     * 等待 [cache] 完成
     */
    suspend fun awaitCache() {
        cache.join()
    }

}
