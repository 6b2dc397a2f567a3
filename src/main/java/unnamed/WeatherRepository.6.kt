package unnamed

import android.app.Application
import com.welvefen.safesky.core.database.SsfDatabase
import com.welvefen.safesky.core.model.weather.MutableParamsData
import com.welvefen.safesky.core.model.weather.NavigationSystem
import com.welvefen.safesky.core.model.weather.SatellitePreferences
import com.welvefen.safesky.core.model.weather.ThresholdKey
import com.welvefen.safesky.core.model.weather.UnitPreferences
import com.welvefen.safesky.core.network.ApiErrorType
import com.welvefen.safesky.core.network.ApiResult
import com.welvefen.safesky.core.network.TleFetcher
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

class WeatherRepository(private val application: Application) {

    companion object {
        private const val PARAMS_TTL_MS = 24 * 60 * 60 * 1000L
    }

    private var location: WeatherLocation? = null
    private val lock = Any()
    private val paramsCache: ParamsLruCache = ParamsLruCache()

    private var cachedWeather: Map<ThresholdKey, Float> = emptyMap()
    private var booleanThresholds: Map<ThresholdKey, Boolean> = emptyMap()

    @Volatile
    private var unitPreferences: UnitPreferences? = null

    @Volatile
    private var satellitePreferences: SatellitePreferences? = null

    @Volatile
    private var cachedVersion: Int = 0

    /**
     * An unknown key is logged and yields 0f, so callers cannot tell it apart from a real zero
     * threshold.
     */
    fun getFloatThreshold(key: ThresholdKey): Float =
        cachedWeather[key] ?: run {
            ErrorLogger.fail("Unknown key.")
            0f
        }

    /**
     * An unknown key is logged and yields false.
     */
    fun getBooleanThreshold(key: ThresholdKey): Boolean =
        booleanThresholds[key] ?: run {
            ErrorLogger.fail("Unknown key.")
            false
        }

    // Returns the stored TLE text while it is younger than a day, otherwise fetches and stores a fresh one.
    suspend fun fetchTleData(satellite: NavigationSystem): String? = withContext(pn1.b()) {
        val ttlMs = 24L * 60L * 60L * 1000L
        val now = System.currentTimeMillis()
        val db = SsfDatabase.getInstance(application)
        val dao = db.tleDao()
        val cached = dao.getBySatellite(satellite.name)

        // Blank stored text counts as a miss. An entry exactly one day old is still served,
        // because the comparison uses <=.
        if (cached != null && cached.tleText.isNotBlank() && now - cached.fetchedAt <= ttlMs) {
            return@withContext cached.tleText
        }

        // A failed fetch returns null, not the expired stored text, and leaves the stored row
        // unchanged.
        val fresh = TleFetcher.getRemoteTleData(satellite) ?: return@withContext null
        dao.insert(
            TleEntity(
                satellite = satellite.name,
                tleText = fresh,
                fetchedAt = now
            )
        )
        fresh
    }

    fun getUnitPreferences(): UnitPreferences? = unitPreferences

    fun getCachedParams(key: ParamsKey): MutableParamsData? {
        synchronized(lock) {
            // Entries are served only while the repository's current location equals the key's
            // location. A key for any other spot returns null even if an entry exists.
            if (location == key.toWeatherLocation()) {
                val entry = paramsCache[key]
                if (entry != null) {
                    val cutoffMs = System.currentTimeMillis() - PARAMS_TTL_MS
                    // Both the fetch time and the generation time must fall inside the last 24
                    // hours (86,400,000 ms). An entry that fails either check is evicted, so a
                    // later call will not see it again.
                    if (entry.timestamp >= cutoffMs && entry.dateGenerated >= cutoffMs) {
                        return ParamsCache.ParamsCacheEntry.copyAlive(entry, cutoffMs)
                    } else {
                        paramsCache.remove(key)
                    }
                }
            }
            return null
        }
    }

    suspend fun requestParams(
        lat: Double,
        lon: Double,
        model: Long,
        day: Long,
        duration: Int,
        includeMetSupport: List<String>,
        includeRegionSupport: Boolean,
        acceptPartialResponse: Boolean,
        priority: RequestPriority,
    ): ApiResult<MutableParamsData?> {
        val response = runRequest(
            lat = lat,
            lon = lon,
            model = model,
            day = day,
            duration = duration,
            includeMetSupport = includeMetSupport,
            includeRegionSupport = includeRegionSupport,
            acceptPartialResponse = acceptPartialResponse,
            priority = priority
        )

        // Success here needs an empty error list. Partial data that carries errors is reported as
        // an error.
        return if (response.errors.isEmpty()) {
            ApiResult.Success(response.data)
        } else {
            // An error without a type is reported as ServerError.
            ApiResult.Error(response.errorType ?: ApiErrorType.ServerError)
        }
    }

    suspend fun requestValidatedParams(
        lat: Double,
        lon: Double,
        model: Long,
        day: Long,
        duration: Int,
        includeMetSupport: List<String>,
        includeRegionSupport: Boolean,
        acceptPartialResponse: Boolean,
        priority: RequestPriority,
    ): ApiResult<MutableParamsData?> {
        val response = runRequest(
            lat = lat,
            lon = lon,
            model = model,
            day = day,
            duration = duration,
            includeMetSupport = includeMetSupport,
            includeRegionSupport = includeRegionSupport,
            acceptPartialResponse = acceptPartialResponse,
            priority = priority
        )

        // Unlike requestParams, this relies on the response's own validity flag instead of the
        // error list.
        return if (response.isValid) {
            ApiResult.Success(response.data)
        } else {
            ApiResult.Error(response.errorType ?: ApiErrorType.ServerError)
        }
    }

    suspend fun runRequest(
        lat: Double,
        lon: Double,
        model: Long,
        day: Long,
        duration: Int,
        includeMetSupport: List<String>,
        includeRegionSupport: Boolean,
        acceptPartialResponse: Boolean,
        priority: RequestPriority,
    ): ParamsResponse = withContext(
        pn1.b(),
        ParamsFetchLambda(
            lat,
            lon,
            duration,
            model,
            day,
            this,
            includeMetSupport,
            acceptPartialResponse,
            includeRegionSupport,
            priority
        )
    )

    fun getVersion(): Int = cachedVersion

    suspend fun loadSatellitePreferences() {
        val dataStore = DataStoreHolder.dataStore(application)
        // Defaults are seeded before the first read. The fallbacks below apply only if a key is
        // still absent.
        dataStore.seedDefaults(SatelliteDefaultsLambda())
        val prefs = dataStore.data.first()

        satellitePreferences = SatellitePreferences(
            showSatellites = prefs[PreferenceKeys.WeatherParamKeys.satelliteEnabledKey] ?: true,
            showSatelliteLabels = prefs[PreferenceKeys.WeatherParamKeys.satelliteLabelKey] ?: true,
            showOnlyVisible = prefs[PreferenceKeys.WeatherParamKeys.satelliteOverlayKey] ?: false,
            ignoreEarthObstructions = prefs[PreferenceKeys.WeatherParamKeys.satelliteFlagKey] ?: false,
            viewingRangeDegrees = prefs[PreferenceKeys.WeatherParamKeys.satelliteRangeKey] ?: 15
        )
    }

    data class WeatherLocation(val latitude: Double, val longitude: Double)
}
