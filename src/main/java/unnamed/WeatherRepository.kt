/*
 * Keeps weather thresholds, unit, satellite and height settings in the app's DataStore and mirrors
 * them in memory, and gathers weather values for the current location into an in-memory cache
 * backed by the Room database. At creation a startup job loads every setting. Each setter joins
 * that job, then writes the store and the memory copy under preferencesMutex. Weather values come
 * from fetchWeatherData, which requests keys in chunks through fetchGate. mergeWeatherData parses
 * responses into MutableParamsData. refreshParams merges rows in the database and hands them to
 * applyPreloaded, and getCachedParams reads them back. The `lock` monitor guards currentLocation,
 * currentHeight, paramsCache and workScope, and setLocation or reset clears the cache whenever the
 * location changes.
 */
package unnamed

import android.app.Application
import androidx.datastore.preferences.core.edit
import com.welvefen.safesky.core.database.SsfDatabase
import com.welvefen.safesky.core.model.weather.HeightUnit
import com.welvefen.safesky.core.model.weather.MutableParamsData
import com.welvefen.safesky.core.model.weather.NavigationSystem
import com.welvefen.safesky.core.model.weather.ParamsData
import com.welvefen.safesky.core.model.weather.toParamData
import com.welvefen.safesky.core.model.weather.SatellitePreferences
import com.welvefen.safesky.core.model.weather.TemperatureUnit
import com.welvefen.safesky.core.model.weather.ThresholdKey
import com.welvefen.safesky.core.model.weather.UnitPreferences
import com.welvefen.safesky.core.model.weather.VisibilityUnit
import com.welvefen.safesky.core.model.weather.WeatherData
import com.welvefen.safesky.core.model.weather.WeatherHeight
import com.welvefen.safesky.core.model.weather.WeatherKey
import com.welvefen.safesky.core.model.weather.WindSpeedUnit
import com.welvefen.safesky.core.network.ApiErrorType
import com.welvefen.safesky.core.network.ApiResult
import com.welvefen.safesky.core.network.SsfNetwork
import com.welvefen.safesky.core.network.TleFetcher
import com.welvefen.safesky.core.network.requestbody.WeatherBody
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import unnamed.WeatherRepository.WeatherCacheKey as ParamsKey

/**
 * There are three separate guards: `lock` for location and cache state, `preferencesMutex` for
 * settings changes, and `mutex` only for refreshParams. Code that touches more than one of these
 * areas must take care not to assume that one guard covers another.
 */
class WeatherRepository(
	application: Application,
	internal val network: SsfNetwork,
) {
	/**
	 * Data class equality compares both Doubles exactly. A cache key whose latitude differs from
	 * currentLocation in the last digit counts as another place, and its data is skipped.
	 */
	data class WeatherLocation(
		val latitude: Double,
		val longitude: Double,
	)

	/**
	 * Null means no location is set. In that case getCachedParams, applyPreloaded and
	 * enqueueParams ignore every key. It is read and written only inside synchronized(lock).
	 */
	internal var currentLocation: WeatherLocation? = null

	internal val application = application
	/**
	 * This scope is never replaced or cancelled here. The startup job and the purge launched by
	 * refreshIfDue run in it, so setLocation does not stop them.
	 */
	internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
	/**
	 * This is the monitor for currentLocation, currentHeight, paramsCache and workScope swaps.
	 * cacheParams does not lock by itself; its callers shown here hold this lock.
	 */
	internal val lock = Any()
	private val mutex = Mutex()
	private val weatherCache = WeatherCache(application.dataStore)
	/**
	 * This returns the same weatherCache instance that fetchForecast uses.
	 */
	internal val refreshPolicy get() = weatherCache
	internal val preferenceWriter = PreferenceWriter()
	/**
	 * setLocation cancels and replaces this scope, so work launched in it stops when the location
	 * changes. reset cancels it without replacing it.
	 */
	internal var workScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

	/**
	 * Every chunk request in fetchWeatherData passes through this gate, along with its
	 * RequestPriority.
	 */
	private val fetchGate = ConcurrencyGate()

	/**
	 * This starts at 10 until setCurrentHeight is called. During eviction in cacheParams, entries
	 * of any other height go first.
	 */
	private var currentHeight = 10

	/**
	 * It starts at 0, so the first refreshIfDue call is always due, because now minus 0 is far
	 * more than an hour.
	 */
	private val lastRequestMillis = AtomicLong(0L)

	/**
	 * This is keyed by latitude, longitude, height and timestamp. After each cacheParams call it
	 * holds no more than 2359 entries.
	 */
	private val paramsCache: ParamsLruCache = ParamsLruCache()

	/**
	 * Both maps start from defaults, so the getters answer before the startup job finishes.
	 * loadThresholds and refreshThresholds later replace each map as a whole rather than changing
	 * single entries.
	 */
	private var cachedThresholds = WeatherDefaults.defaultThresholds()
	private var cachedBooleans = WeatherDefaults.defaultFlags()

	@Volatile private var unitPreferences = UnitPreferences()
	@Volatile private var satellitePreferences = SatellitePreferences()
	private val preferencesMutex = Mutex()
	/**
	 * It stays at 30 until loadWeatherHeight or saveWeatherHeight assigns it. getVersion returns
	 * it.
	 */
	@Volatile private var weatherHeightMeters = 30

	/**
	 * A missing marker gives null, and so does text that is not a whole number. For example, "3.5"
	 * gives null, because toIntOrNull rejects the decimal.
	 */
	private val parseIntValue = { value: String ->
		value
			.takeUnless { WeatherValues.isMissing(it) }
			?.toIntOrNull()
	}
	/**
	 * All handling of missing values is left to WeatherValues.parseFloat.
	 */
	private val parseFloatValue = { value: String ->
		WeatherValues.parseFloat(value)
	}
	/**
	 * The missing check runs first, so NumberParsing.parseLong only sees values that are present.
	 */
	private val parseLongValue = { value: String ->
		value
			.takeUnless { WeatherValues.isMissing(it) }
			?.let { NumberParsing.parseLong(it) }
	}

	// Loads stored settings and cached data once the repository is created.
	private val startupLoadJob =
		scope.launch {
			// Each loader reads its own snapshot of the store. If one throws, the later ones are
			// skipped. join() still returns for a failed job, so the setters that wait on it are
			// not blocked.
			loadThresholds()
			refreshThresholds()
			loadUnitPreferences()
			loadSatellitePreferences()
			loadWeatherHeight()
		}

	// Parses the raw value of each weather parameter by its name.
	private val keyParsers =
		mapOf(
			WeatherKey.MeanCloudCover.paramName to parseFloatValue,
			WeatherKey.MeanCeilingHeight.paramName to parseFloatValue,
			WeatherKey.MeanCloudBase.paramName to parseFloatValue,
			WeatherKey.KpIndex.paramName to parseIntValue,
			WeatherKey.WeatherSymbol.paramName to parseIntValue,
			WeatherKey.PrecipProb.paramName to parseFloatValue,
			WeatherKey.PrecipType.paramName to parseIntValue,
			WeatherKey.IsRain.paramName to parseIntValue,
			WeatherKey.IsSnow.paramName to parseIntValue,
			WeatherKey.SunriseTime.paramName to parseLongValue,
			WeatherKey.SunsetTime.paramName to parseLongValue,
			WeatherKey.MeanTemp.paramName to parseFloatValue,
			WeatherKey.MeanApparentTemp.paramName to parseFloatValue,
			WeatherKey.Uvi.paramName to parseIntValue,
			WeatherKey.Visibility.paramName to parseFloatValue,
			WeatherKey.MeanWind.paramName to parseFloatValue,
			WeatherKey.MeanWindDirection.paramName to parseFloatValue,
			WeatherKey.WindGust.paramName to parseFloatValue,
		)

	// Writes a parsed value into the matching field of the params data.
	private val fieldSetters =
		mapOf(
			WeatherKey.MeanCloudCover.paramName to
				{ data: MutableParamsData, value: Any? ->
					data.meanCloudCover = value as? Float
				},
			WeatherKey.MeanCeilingHeight.paramName to
				{ data: MutableParamsData, value: Any? ->
					data.meanCeilingHeight = value as? Float
				},
			WeatherKey.MeanCloudBase.paramName to
				{ data: MutableParamsData, value: Any? ->
					data.meanCloudBase = value as? Float
				},
			WeatherKey.KpIndex.paramName to
				{ data: MutableParamsData, value: Any? ->
					data.kpIndex = value as? Int
				},
			WeatherKey.WeatherSymbol.paramName to
				{ data: MutableParamsData, value: Any? ->
					data.weatherSymbol = value as? Int
				},
			WeatherKey.PrecipProb.paramName to
				{ data: MutableParamsData, value: Any? ->
					data.precipProb = value as? Float
				},
			WeatherKey.PrecipType.paramName to
				{ data: MutableParamsData, value: Any? ->
					data.precipType = value as? Int
				},
			WeatherKey.IsRain.paramName to
				{ data: MutableParamsData, value: Any? ->
					data.isRain = value as? Int
				},
			WeatherKey.IsSnow.paramName to
				{ data: MutableParamsData, value: Any? ->
					data.isSnow = value as? Int
				},
			WeatherKey.SunriseTime.paramName to
				{ data: MutableParamsData, value: Any? ->
					data.sunriseTime = value as? Long
				},
			WeatherKey.SunsetTime.paramName to
				{ data: MutableParamsData, value: Any? ->
					data.sunsetTime = value as? Long
				},
			WeatherKey.MeanTemp.paramName to
				{ data: MutableParamsData, value: Any? ->
					data.meanTemp = value as? Float
				},
			WeatherKey.MeanApparentTemp.paramName to
				{ data: MutableParamsData, value: Any? ->
					data.meanApparentTemp = value as? Float
				},
			WeatherKey.Uvi.paramName to
				{ data: MutableParamsData, value: Any? ->
					data.maxUvi = value as? Int
				},
			WeatherKey.Visibility.paramName to
				{ data: MutableParamsData, value: Any? ->
					data.visibility = value as? Float
				},
			WeatherKey.MeanWind.paramName to
				{ data: MutableParamsData, value: Any? ->
					data.meanWind = value as? Float
				},
			WeatherKey.MeanWindDirection.paramName to
				{ data: MutableParamsData, value: Any? ->
					data.meanWindDirection = value as? Float
				},
			WeatherKey.WindGust.paramName to
				{ data: MutableParamsData, value: Any? ->
					data.windGust = value as? Float
				},
		)

	// Reads the saved units; a missing or unknown value is replaced by the default, which is
	// also written back to the data store.
	private suspend fun loadUnitPreferences() {
		// prefs is a single snapshot. The default writes below are not read back, and the resolved
		// values are used directly.
		val dataStore = application.dataStore
		val prefs = application.dataStore.data.first()

		// Matching is exact and case-sensitive. A stored name equal to an entry name is used as
		// is. Any other stored text, such as a lowercase "celsius", becomes CELSIUS and is written
		// back.
		val temperatureUnit = prefs[PreferenceKeys.WeatherParamKeys.temperatureUnit()]
			?.let { stored ->
				TemperatureUnit.entries.firstOrNull { it.name == stored }
					?: TemperatureUnit.CELSIUS.also { default ->
						dataStore.edit { it[PreferenceKeys.WeatherParamKeys.temperatureUnit()] = default.name }
					}
			}
			?: run {
				// This branch runs only when the key is absent. It saves the default so that the
				// next load finds a value.
				dataStore.edit { it[PreferenceKeys.WeatherParamKeys.temperatureUnit()] = TemperatureUnit.CELSIUS.name }
				TemperatureUnit.CELSIUS
			}

		// The same three cases apply here, with M_S as the default.
		val windUnit = prefs[PreferenceKeys.WeatherParamKeys.windSpeedUnit()]
			?.let { stored ->
				WindSpeedUnit.entries.firstOrNull { it.name == stored }
					?: WindSpeedUnit.M_S.also { default ->
						dataStore.edit { it[PreferenceKeys.WeatherParamKeys.windSpeedUnit()] = default.name }
					}
			}
			?: run {
				dataStore.edit { it[PreferenceKeys.WeatherParamKeys.windSpeedUnit()] = WindSpeedUnit.M_S.name }
				WindSpeedUnit.M_S
			}

		// The same three cases apply here, with KILOMETER as the default.
		val visibilityUnit = prefs[PreferenceKeys.WeatherParamKeys.visibilityUnit()]
			?.let { stored ->
				VisibilityUnit.entries.firstOrNull { it.name == stored }
					?: VisibilityUnit.KILOMETER.also { default ->
						dataStore.edit { it[PreferenceKeys.WeatherParamKeys.visibilityUnit()] = default.name }
					}
			}
			?: run {
				dataStore.edit { it[PreferenceKeys.WeatherParamKeys.visibilityUnit()] = VisibilityUnit.KILOMETER.name }
				VisibilityUnit.KILOMETER
			}

		// The same three cases apply here, with METER as the default.
		val heightUnit = prefs[PreferenceKeys.WeatherParamKeys.heightUnit()]
			?.let { stored ->
				HeightUnit.entries.firstOrNull { it.name == stored }
					?: HeightUnit.METER.also { default ->
						dataStore.edit { it[PreferenceKeys.WeatherParamKeys.heightUnit()] = default.name }
					}
			}
			?: run {
				dataStore.edit { it[PreferenceKeys.WeatherParamKeys.heightUnit()] = HeightUnit.METER.name }
				HeightUnit.METER
			}

		// The four units are assigned together in one object, so a reader never sees a mix of old
		// and new units.
		unitPreferences = UnitPreferences(temperatureUnit, windUnit, visibilityUnit, heightUnit)
	}

	/**
	 * The value is normalised through WeatherHeight.fromPreference, and that result is what the
	 * repository uses.
	 */
	suspend fun loadWeatherHeight() {
		val prefs = application.dataStore.data.first()
		val raw = prefs[PreferenceKeys.WeatherParamKeys.count()]

		val meters = WeatherHeight.fromPreference(raw).meters
		// The store is rewritten only when the stored value is absent or differs from the
		// normalised meters, so a valid stored value causes no edit.
		if (raw == null || raw != meters) {
			application.dataStore.edit {
				it[PreferenceKeys.WeatherParamKeys.count()] = meters
			}
		}

		weatherHeightMeters = meters
	}

	/**
	 * The cache key is a string, built by buildCacheKey from rounded-free Doubles, and the current
	 * wall-clock time is passed with it.
	 */
	suspend fun fetchForecast(latitude: Double, longitude: Double, heightMeters: Int, selectedFields: List<WeatherKey>): Boolean {
		val key = buildCacheKey(latitude, longitude, heightMeters, selectedFields)
		return weatherCache.fetch(key, System.currentTimeMillis())
	}

	/**
	 * The cutoff is now minus 86_400_000 ms (one day), and the same value is passed for both bound
	 * arguments of findRange.
	 */
	suspend fun loadCachedWeather(lat: Double, lon: Double, totalShops: Long, height: Int): List<WeatherParamEntity> {
		return try {
			val endSec = System.currentTimeMillis() - 86400000L

			SsfDatabase.getDatabase(application).getWeatherDao().findRange(
				lat,
				lon,
				height,
				totalShops,
				endSec,
				endSec
			)
		} catch (e: CancellationException) {
			// Cancellation is rethrown so that a cancelled caller stops. Any other exception is
			// printed, and the result becomes an empty list that cannot be told apart from "no
			// rows".
			throw e
		} catch (e: Exception) {
			e.printStackTrace()
			emptyList()
		}
	}

	/**
	 * This merges one response into a map shared across responses, with one entry per date for the
	 * given place and height. Only the first locationAndDates entry of each param is read.
	 */
	fun mergeWeatherData(
		dates: MutableMap<ParamsKey, MutableParamsData>,
		lat: Double,
		lon: Double,
		height: Int,
		weatherData: WeatherData
	) {
		weatherData.params.forEach { param ->
			param.locationAndDates.firstOrNull()?.dateAndValues?.forEach { dateValue ->
				val key = ParamsKey(lat, lon, height, dateValue.date)
				// A new entry takes this response's dateGenerated. Later responses for the same
				// date reuse that entry.
				val existing = dates.getOrPut(key) {
					MutableParamsData(
						weatherData.dateGenerated,
						dateValue.date
					)
				}

				// The newest generation time wins regardless of arrival order. For example,
				// responses generated at 2000 and then 1000 leave 2000.
				existing.dateGenerated = maxOf(existing.dateGenerated, weatherData.dateGenerated)
				// A param name missing from keyParsers gives null. The same happens when the
				// parser rejects the text.
				val value = keyParsers[param.name]?.invoke(dateValue.value)

				if (value != null) {
					existing.coveredParamNames.add(param.name)
					// A new map is built with this param's generation time. A later response for
					// the same param replaces it.
					existing.paramGeneratedTimes =
						existing.paramGeneratedTimes + (param.name to weatherData.dateGenerated)
				}

				// The setter runs even when the value is null. In that case a missing value clears
				// a field that an earlier response had filled, and the param is not added to
				// coveredParamNames.
				fieldSetters[param.name]?.invoke(existing, value)
			}
		}
	}

	fun observeWeatherData(
		latitude: Double,
		longitude: Double,
		altitude: Int,
		timestamp: Long
	): Flow<ParamsData?> {
		// Each emission from the DAO is converted through getCachedParams, so the one-day cutoff
		// is taken again on every emission.
		val flow = SsfDatabase.getDatabase(application).getWeatherDao()
			.observeAt(latitude, longitude, altitude, timestamp)

		// The stored row of that place, height and time, with values older than a day dropped.
		return flow.map { entity -> entity?.let { getCachedParams(it).toParamData() } }.distinctUntilChanged()
	}

	/**
	 * It is written under lock so that the eviction in cacheParams, whose callers hold the same
	 * lock, reads a consistent height.
	 */
	fun setCurrentHeight(height: Int) {
		synchronized(lock) {
			currentHeight = height
		}
	}

	/**
	 * When removeStale is false, the incoming data is merged with the existing entry using a
	 * cutoff of one day ago. When it is true, the incoming data replaces the entry outright.
	 * applyPreloaded passes true and enqueueParams passes false.
	 */
	fun cacheParams(time: ParamsKey, params: MutableParamsData, removeStale: Boolean) {
		val existing = paramsCache[time]
		val merged = if (!removeStale) {
			ParamsMerger.merge(existing, params, System.currentTimeMillis() - 86400000L)
		} else {
			params
		}
		paramsCache[time] = merged

		// Over the size limit, evict entries of other heights first, else the oldest entry.
		while (paramsCache.size > 2359) {
			// Entries whose height differs from currentHeight are evicted first. When all match,
			// the first key in the cache's iteration order goes. Each pass removes one key, so the
			// size ends at 2359.
			val oldest = paramsCache.keys.firstOrNull { it.height != currentHeight }
				?: paramsCache.keys.first()
			// Removing one key per pass means that a single over-limit insert costs one pass.
			paramsCache.remove(oldest)
		}
	}

	suspend fun setThreshold(threshold: ThresholdKey, value: Float) {
		// The mutex serializes startupLoadJob.join(), the preference write and the in-memory update across
		// concurrent threshold changes.
		preferencesMutex.withLock {
			startupLoadJob.join()
			// The store is written before the memory map. If the edit throws, cachedThresholds
			// keeps its old value.
			applyThreshold(threshold, value)
			putThreshold(threshold, value)
		}
	}

	/**
	 * This changes only memory and takes no lock. Only setThreshold shown here pairs it with a
	 * store write.
	 */
	fun putThreshold(threshold: ThresholdKey, value: Float) {
		cachedThresholds[threshold] = value
	}

	/**
	 * Ten ThresholdKey values map to stored float keys. Any other key returns without writing, yet
	 * setThreshold still puts it into the memory map.
	 */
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

		// The edit writes only the one chosen key.
		application.dataStore.edit {
			it[key] = value
		}
	}

	/**
	 * This follows the same order as setThreshold: wait for startup, write the store, then update
	 * memory, all under preferencesMutex.
	 */
	suspend fun setThresholdFlag(threshold: ThresholdKey, value: Boolean) {
		preferencesMutex.withLock {
			startupLoadJob.join()
			updateThreshold(threshold, value)
			putThresholdFlag(threshold, value)
		}
	}

	/**
	 * This changes only memory and takes no lock.
	 */
	fun putThresholdFlag(threshold: ThresholdKey, value: Boolean) {
		cachedBooleans[threshold] = value
	}

	/** 保存阈值开关 */
	suspend fun updateThreshold(key: ThresholdKey, enabled: Boolean) {
		// The mapping goes to the "Enabled" keys for the same ten thresholds. Any unlisted key
		// returns without an edit.
		val dataStoreKey = when (key) {
			ThresholdKey.TEMP_LOWER_BOUND -> PreferenceKeys.WeatherParamKeys.tempLowerBoundEnabled()

			ThresholdKey.TEMP_UPPER_BOUND -> PreferenceKeys.WeatherParamKeys.tempUpperBoundEnabled()

			ThresholdKey.VISIBILITY_LOWER_BOUND -> PreferenceKeys.WeatherParamKeys.visibilityLowerBoundEnabled()

			ThresholdKey.UVI_UPPER_BOUND -> PreferenceKeys.WeatherParamKeys.uviUpperBoundEnabled()

			ThresholdKey.MEAN_WIND_SPEED_UPPER_BOUND -> PreferenceKeys.WeatherParamKeys.meanWindSpeedUpperBoundEnabled()

			ThresholdKey.WIND_GUST_UPPER_BOUND -> PreferenceKeys.WeatherParamKeys.windGustUpperBoundEnabled()

			ThresholdKey.PRECIP_PROB_UPPER_BOUND -> PreferenceKeys.WeatherParamKeys.precipProbUpperBoundEnabled()

			ThresholdKey.CLOUD_COVER_UPPER_BOUND -> PreferenceKeys.WeatherParamKeys.cloudCoverUpperBoundEnabled()

			ThresholdKey.SATELLITE_COUNT_LOWER_BOUND -> PreferenceKeys.WeatherParamKeys.satelliteCountLowerBoundEnabled()

			ThresholdKey.KP_UPPER_BOUND -> PreferenceKeys.WeatherParamKeys.kpUpperBoundEnabled()

			else -> {
				return
			}
		}

		// BooleanSender receives the chosen key and flag and the mutable preferences of this edit.
		application.dataStore.edit { BooleanSender(dataStoreKey, enabled).send(it) }
	}

	/**
	 * 如果距离上次请求超过阈值，则请求最新数据
	 */
	fun refreshIfDue() {
		// Any caller may trigger the purge, because the check uses only the shared timestamp.
		val now = System.currentTimeMillis()
		val last = lastRequestMillis.get()

		// lastRequestMillis holds the time of the last request in milliseconds, and 3_600_000 ms is
		// one hour. With last = 1_000_000 and now = 4_600_000, the gap is exactly one hour, so a
		// refresh is due.
		if (now - last >= 3_600_000L) {
			// If two threads both read last = 1_000_000 and both find a refresh due, the first
			// compareAndSet stores now. The second then fails because the value has changed, so
			// only one purge is launched.
			if (lastRequestMillis.compareAndSet(last, now)) {
				// The purge is launched in scope, not workScope, so a location change does not
				// cancel it.
				scope.launch { purgeExpiredParams() }
			}
		}
	}

	/**
	 * 设置天气查询高度
	 */
	suspend fun saveWeatherHeight(height: Int) {
		// Validation happens after the join and before the lock. An unsupported height throws
		// IllegalArgumentException and writes nothing.
		startupLoadJob.join()

		if (height !in SUPPORTED_HEIGHTS) {
			throw IllegalArgumentException("Unsupported weather query height: $height")
		}

		preferencesMutex.withLock {
			// CountSender writes the height. Memory is changed only after the edit returns
			// normally.
			application.dataStore.edit { CountSender(height).send(it) }

			// This is set after the write, under the same preferencesMutex as the preference updates.
			weatherHeightMeters = height
		}
	}

	/** 获取缓存的气象数据 */
	fun getCachedParams(entity: WeatherParamEntity): MutableParamsData {
		// The entity is converted to params, then loaded with a cutoff of now minus one day.
		return ParamsCache.ParamsCacheEntry.load(
			CachedWeatherMapper.toParams(entity),
			System.currentTimeMillis() - 86_400_000L,
		)
	}

	/**
	 * Setting the same location again is a no-op, and it keeps the cache and the running work. A
	 * new location cancels all of workScope, starts a fresh scope and empties paramsCache, all
	 * under lock.
	 */
	fun setLocation(latitude: Double, longitude: Double) {
		synchronized(lock) {
			val newLocation = WeatherLocation(latitude, longitude)

			if (currentLocation == newLocation) return

			workScope.cancel()
			workScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
			paramsCache.clear()
			currentLocation = newLocation
		}
	}

	/**
	 * Keys for any other place are dropped silently. Matching entries replace the cached ones
	 * (removeStale = true), because refreshParams already merged them in the database.
	 */
	fun applyPreloaded(proposal: Map<ParamsKey, MutableParamsData>) {
		synchronized(lock) {
			proposal.forEach { (key, value) ->
				if (currentLocation == key.toWeatherLocation()) {
					cacheParams(key, value, true)
				}
			}
		}
	}

	/**
	 * Each row is keyed by its own fields. Rows for the current location are merged into the cache
	 * with the one-day cutoff.
	 */
	fun enqueueParams(data: List<WeatherParamEntity>) {
		synchronized(lock) {
			data.forEach { entity ->
				val key = ParamsKey(entity.latitude, entity.longitude, entity.height, entity.timestamp)

				if (currentLocation == key.toWeatherLocation()) {
					cacheParams(key, getCachedParams(entity), false)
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
		// Holding preferencesMutex means each transform starts from the result of the previous update.
		return preferencesMutex.withLock {
			startupLoadJob.join()

			// The transform runs under the lock. If it or the edit throws, unitPreferences keeps
			// its previous value.
			val result = unitPreferences.transform()

			application.dataStore.edit(
				UnitPreferencesWriter(result),
			)

			// This is assigned only after the store write succeeds, so memory never runs ahead of
			// the store.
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
		return preferencesMutex.withLock {
			startupLoadJob.join()

			// The value is read under the lock, so the edit below gets the exact value that the
			// transform started from.
			val current = satellitePreferences
			val result = current.transform()

			// The edit is given both the previous and the updated preferences.
			withContext(Dispatchers.Default) {
				application.dataStore.edit(
					SatelliteSettingsDiffLambda(
						previous = current,
						updated = result,
					),
				)
			}

			// This is assigned after the write, in the same way as unit preferences.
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
		// Names are deduplicated and sorted, so neither the order nor repeats of keys change the
		// key. For example, with names "b","a","b" at 52.1, 4.3 and height 30, the key is
		// "52.1/4.3/30/a,b".
		val paramNames = params.map { it.paramName }.distinct().sorted()

		return "$latitude/$longitude/$height/" +
			paramNames.joinToString(",")
	}

	/**
	 * 等待 [startupLoadJob] 完成
	 */
	suspend fun awaitCache() {
		// This returns normally even if the startup job failed.
		startupLoadJob.join()
	}

	/** 记录本次请求时间 */
	fun markRequest() {
		// refreshIfDue compares against this value, so a recent request holds back the hourly
		// purge for another hour.
		lastRequestMillis.set(System.currentTimeMillis())
	}

	/** 清理过期的气象缓存 */
	suspend fun purgeExpiredParams() {
		// It waits for startup before deleting.
		awaitCache()
		purgeOldParams()
	}

	// Removes cached weather entries older than one day.
	suspend fun purgeOldParams() {
		try {
			// The same one-day cutoff in milliseconds is passed for both arguments. Any exception
			// is printed and swallowed.
			val cutoff = System.currentTimeMillis() - 86_400_000L
			SsfDatabase.getDatabase(application).getWeatherDao()
				.deleteOlderThan(cutoff, cutoff)
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	/**
	 * The cancelled workScope is not replaced here. The next setLocation always replaces it,
	 * because a null currentLocation never equals a new location.
	 */
	fun reset() {
		synchronized(lock) {
			workScope.cancel()
			currentLocation = null
			paramsCache.clear()
		}
	}

	suspend fun refreshParams(params: MutableMap<ParamsKey, MutableParamsData>) {
		// The mutex keeps two refreshes from interleaving their database merges.
		mutex.withLock {
			val db = SsfDatabase.getDatabase(application)
			val accessor = WeatherParamsStore(db)
			val body = params.map { (key, data) ->
				CachedWeatherMapper.toCachedWeather(key.latitude, key.longitude, key.height, data)
			}
			// Each row is merged with its stored version through mergeCachedWeather before it is
			// written.
			val cached = accessor.insertOrMerge(body) { old, new -> mergeCachedWeather(old, new) }

			// The caller's map is overwritten with the merged rows, so the caller sees the
			// database result.
			cached.forEach { result ->
				params[ParamsKey(result.latitude, result.longitude, result.height, result.timestamp)] =
					getCachedParams(result)
			}
			// This runs after the overwrite, so the cache receives the merged values. It also
			// takes `lock` while still holding `mutex`.
			applyPreloaded(params)
		}
	}

	/**
	 * An empty key list returns true. For example, covered {a, b} with keys [a] gives true, while
	 * keys [a, c] gives false.
	 */
	fun hasAllParams(data: MutableParamsData, keys: Collection<WeatherKey>): Boolean {
		val coveredParamNames = data.coveredParamNames
		val requested = keys.mapTo(LinkedHashSet<String>()) { it.paramName }
		return coveredParamNames.containsAll(requested)
	}

	/**
	 * The height text is added only for height-dependent keys. Interval and unit come from
	 * WeatherKeyInfo and are null for a key missing from those maps.
	 */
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

	internal suspend fun fetchWeatherData(
		key: ParamsKey,
		keys: List<WeatherKey>,
		priority: RequestPriority
	): WeatherResult {
		// result and supported are shared by every chunk callback. The local cacheLock is handed
		// to WeatherCacheUpdater with them, so the guard applies to this call only.
		val result = mutableMapOf<Long, Set<WeatherKey>>()
		val supported = mutableSetOf<WeatherKey>()
		val cacheLock = Any()

		// Requests the keys chunk by chunk; each response updates the shared result and supported sets.
		val responses = ChunkedRunner.runInChunks(
			keys,
			{ chunk ->
				val body = weatherBodyFor(key.latitude, key.longitude, key.height, chunk)
				fetchGate.withPermit(priority, WeatherParamsFetch(this, body))
			},
			WeatherCacheUpdater(key, this, cacheLock, result, supported)
		)

		// Only the first error type is reported. Chunks that succeeded still add to result and
		// supported.
		val firstError = responses.filterIsInstance<ApiResult.Error>().firstOrNull()?.errorType
		// The maps are copied, so later changes to the working collections do not reach the
		// caller.
		return WeatherResult(result.toMap(), firstError, supported.toSet())
	}

	private fun formatHeight(key: WeatherKey, height: Int): String? {
		// For example, height 120 gives "120m".
		return if (key.dependsOnHeight) "${height}m" else null
	}

	/**
	 * It returns null when no TLE text can be had, or when any exception other than cancellation
	 * occurs. Otherwise it returns SatelliteCalculator's result.
	 */
	suspend fun fetchWeatherAt(
		navigationSystem: NavigationSystem,
		lat: Double,
		lng: Double,
		height: Double,
		timestamp: Long,
		radius: Double
	): Int? {
		startupLoadJob.join()
		return withContext(Dispatchers.Default) {
			try {
				// A null TLE exits the withContext block with null, and no calculation is
				// attempted.
				val satellite = fetchTleData(navigationSystem) ?: return@withContext null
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
	 * This returns the memory copy, which stays at SatellitePreferences() until
	 * loadSatellitePreferences assigns it.
	 */
	fun getSatellitePreferences(): SatellitePreferences? = satellitePreferences

	/**
	 * A key absent from the map is reported through ErrorLogger.fail, and 0f is returned.
	 */
	fun getFloatThreshold(key: ThresholdKey): Float =
		cachedThresholds[key] ?: run {
			ErrorLogger.fail("Unknown key.")
			0f
		}

	/**
	 * A key absent from the map is reported through ErrorLogger.fail, and false is returned.
	 */
	fun getBooleanThreshold(key: ThresholdKey): Boolean =
		cachedBooleans[key] ?: run {
			ErrorLogger.fail("Unknown key.")
			false
		}

	// Returns the stored TLE text while it is younger than a day, otherwise fetches and stores a fresh one.
	suspend fun fetchTleData(satellite: NavigationSystem): String? = withContext(Dispatchers.Default) {
		// This works out to 86_400_000 ms, one day.
		val ttlMs = 24L * 60L * 60L * 1000L
		val now = System.currentTimeMillis()
		val db = SsfDatabase.getDatabase(application)
		val dao = db.getTleDao()
		val cached = dao.getBySystem(satellite.name)

		// A blank text is always refetched. A row whose age is exactly ttlMs is still used, and a
		// row one millisecond older is not.
		if (cached != null && cached.tleText.isNotBlank() && now - cached.updatedAt <= ttlMs) {
			return@withContext cached.tleText
		}

		// If the remote fetch gives null, the method returns null. A stale stored row is neither
		// returned nor removed.
		val fresh = TleFetcher.getRemoteTleData(satellite) ?: return@withContext null
		// The stored time is `now`, which was taken before the fetch, so the row's age counts from
		// before the network call.
		dao.upsert(
			TleEntity(
				system = satellite.name,
				tleText = fresh,
				updatedAt = now
			)
		)
		fresh
	}

	/**
	 * This returns the memory copy, which holds the default UnitPreferences() until startup loads
	 * the stored units.
	 */
	fun getUnitPreferences(): UnitPreferences? = unitPreferences

	val speedUnit: WindSpeedUnit get() = unitPreferences.windSpeedUnit

	/**
	 * This returns data only for the current location. With now = 200_000_000, the cutoff is
	 * 113_600_000, so an entry with timestamp 100_000_000 is removed and null is returned.
	 */
	fun getCachedParams(key: ParamsKey): MutableParamsData? {
		synchronized(lock) {
			if (currentLocation == key.toWeatherLocation()) {
				val entry = paramsCache[key]
				if (entry != null) {
					val cutoffMs = System.currentTimeMillis() - PARAMS_TTL_MS
					if (entry.timestamp >= cutoffMs && entry.dateGenerated >= cutoffMs) {
						// The copy is taken with the same cutoff, so the caller gets values alive
						// at this moment rather than the cached object.
						return ParamsCache.ParamsCacheEntry.copyAlive(entry, cutoffMs)
					} else {
						paramsCache.remove(key)
					}
				}
			}
			return null
		}
	}

	/**
	 * The arguments go to runRequest by name: selectedMidnightMillis as model, timeOffset as day,
	 * heightMeters as duration and parameterSets as includeMetSupport. Success requires an empty
	 * error list.
	 */
	suspend fun requestParams(
		latitude: Double,
		longitude: Double,
		selectedMidnightMillis: Long,
		timeOffset: Long,
		heightMeters: Int,
		parameterSets: List<WeatherKey>,
		includeRegionSupport: Boolean,
		acceptPartialResponse: Boolean = false,
		priority: RequestPriority = RequestPriority.Standard,
	): ApiResult<ParamsData?> {
		val response = runRequest(
			lat = latitude,
			lon = longitude,
			model = selectedMidnightMillis,
			day = timeOffset,
			duration = heightMeters,
			includeMetSupport = parameterSets,
			includeRegionSupport = includeRegionSupport,
			acceptPartialResponse = acceptPartialResponse,
			priority = priority
		)

		return if (response.errors.isEmpty()) {
			ApiResult.Success(response.data)
		} else {
			// A missing error type falls back to ApiErrorType.ServerError.
			ApiResult.Error(response.errorType ?: ApiErrorType.ServerError)
		}
	}

	/**
	 * This makes the same request as requestParams, but success is decided by response.isValid
	 * instead of an empty error list.
	 */
	suspend fun requestValidatedParams(
		latitude: Double,
		longitude: Double,
		selectedMidnightMillis: Long,
		timeOffset: Long,
		heightMeters: Int,
		parameterSets: List<WeatherKey>,
		includeRegionSupport: Boolean,
		acceptPartialResponse: Boolean = false,
		priority: RequestPriority = RequestPriority.Standard,
	): ApiResult<ParamsData?> {
		val response = runRequest(
			lat = latitude,
			lon = longitude,
			model = selectedMidnightMillis,
			day = timeOffset,
			duration = heightMeters,
			includeMetSupport = parameterSets,
			includeRegionSupport = includeRegionSupport,
			acceptPartialResponse = acceptPartialResponse,
			priority = priority
		)

		return if (response.isValid) {
			ApiResult.Success(response.data)
		} else {
			ApiResult.Error(response.errorType ?: ApiErrorType.ServerError)
		}
	}

	/**
	 * ParamsFetchLambda is the block run on Dispatchers.Default. It receives duration before model
	 * and day, and the repository itself as the sixth argument.
	 */
	suspend fun runRequest(
		lat: Double,
		lon: Double,
		model: Long,
		day: Long,
		duration: Int,
		includeMetSupport: List<WeatherKey>,
		includeRegionSupport: Boolean,
		acceptPartialResponse: Boolean,
		priority: RequestPriority,
	): ParamsResponse = withContext(
		Dispatchers.Default,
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

	/**
	 * This returns the weather height in meters.
	 */
	fun getVersion(): Int = weatherHeightMeters

	suspend fun loadSatellitePreferences() {
		val dataStore = application.dataStore
		// The defaults edit runs before the read, so the snapshot already holds its writes. The
		// fallbacks below apply only to keys still absent.
		dataStore.edit(SatelliteDefaultsLambda())
		val prefs = dataStore.data.first()

		satellitePreferences = SatellitePreferences(
			includeGps = prefs[PreferenceKeys.gps] ?: true,
			includeBeidou = prefs[PreferenceKeys.beidou] ?: true,
			includeGalileo = prefs[PreferenceKeys.galileo] ?: false,
			includeGlonass = prefs[PreferenceKeys.glonass] ?: false,
			cutoffAngle = prefs[PreferenceKeys.cutoffAngle] ?: 15
		)
	}

	// Reloads the enabled flag of every threshold; a flag that is not stored yet is saved as enabled.
	suspend fun refreshThresholds() {
		// A missing flag causes its own updateThreshold edit, so a fresh store takes ten separate
		// edits.
		val prefs = application.dataStore.data.first()

		val tempLower = prefs[PreferenceKeys.WeatherParamKeys.tempLowerBoundEnabled()]
			?: run {
				updateThreshold(ThresholdKey.TEMP_LOWER_BOUND, true)
				true
			}
		val tempUpper = prefs[PreferenceKeys.WeatherParamKeys.tempUpperBoundEnabled()]
			?: run {
				updateThreshold(ThresholdKey.TEMP_UPPER_BOUND, true)
				true
			}
		val visibilityLower = prefs[PreferenceKeys.WeatherParamKeys.visibilityLowerBoundEnabled()]
			?: run {
				updateThreshold(ThresholdKey.VISIBILITY_LOWER_BOUND, true)
				true
			}
		val uviUpper = prefs[PreferenceKeys.WeatherParamKeys.uviUpperBoundEnabled()]
			?: run {
				updateThreshold(ThresholdKey.UVI_UPPER_BOUND, true)
				true
			}
		val meanWindSpeedUpper = prefs[PreferenceKeys.WeatherParamKeys.meanWindSpeedUpperBoundEnabled()]
			?: run {
				updateThreshold(ThresholdKey.MEAN_WIND_SPEED_UPPER_BOUND, true)
				true
			}
		val windGustUpper = prefs[PreferenceKeys.WeatherParamKeys.windGustUpperBoundEnabled()]
			?: run {
				updateThreshold(ThresholdKey.WIND_GUST_UPPER_BOUND, true)
				true
			}
		val precipProbUpper = prefs[PreferenceKeys.WeatherParamKeys.precipProbUpperBoundEnabled()]
			?: run {
				updateThreshold(ThresholdKey.PRECIP_PROB_UPPER_BOUND, true)
				true
			}
		val satelliteCountLower = prefs[PreferenceKeys.WeatherParamKeys.satelliteCountLowerBoundEnabled()]
			?: run {
				updateThreshold(ThresholdKey.SATELLITE_COUNT_LOWER_BOUND, true)
				true
			}
		val cloudCoverUpper = prefs[PreferenceKeys.WeatherParamKeys.cloudCoverUpperBoundEnabled()]
			?: run {
				updateThreshold(ThresholdKey.CLOUD_COVER_UPPER_BOUND, true)
				true
			}
		val kpUpper = prefs[PreferenceKeys.WeatherParamKeys.kpUpperBoundEnabled()]
			?: run {
				updateThreshold(ThresholdKey.KP_UPPER_BOUND, true)
				true
			}

		// The map is built only after all ten flags are resolved, and it replaces the previous
		// map.
		cachedBooleans = mutableMapOf(
			ThresholdKey.TEMP_LOWER_BOUND to tempLower,
			ThresholdKey.TEMP_UPPER_BOUND to tempUpper,
			ThresholdKey.VISIBILITY_LOWER_BOUND to visibilityLower,
			ThresholdKey.UVI_UPPER_BOUND to uviUpper,
			ThresholdKey.MEAN_WIND_SPEED_UPPER_BOUND to meanWindSpeedUpper,
			ThresholdKey.WIND_GUST_UPPER_BOUND to windGustUpper,
			ThresholdKey.PRECIP_PROB_UPPER_BOUND to precipProbUpper,
			ThresholdKey.SATELLITE_COUNT_LOWER_BOUND to satelliteCountLower,
			ThresholdKey.CLOUD_COVER_UPPER_BOUND to cloudCoverUpper,
			ThresholdKey.KP_UPPER_BOUND to kpUpper
		)
	}

	// Loads the stored thresholds; a missing one is saved with its default and the default is used
	private suspend fun loadThresholds() {
		// The also block sits on the default literal after the elvis, so applyThreshold writes a
		// default only for a missing key. For example, no stored upper temperature gives 35.0,
		// which is both saved and cached.
		val parameters = application.dataStore.data.first()
		//fill the cache
		cachedThresholds = mutableMapOf(
			ThresholdKey.TEMP_LOWER_BOUND to (parameters[PreferenceKeys.WeatherParamKeys.tempLowerBound()] ?: 0.0f.also {
				applyThreshold(ThresholdKey.TEMP_LOWER_BOUND, it) }),
			ThresholdKey.TEMP_UPPER_BOUND to (parameters[PreferenceKeys.WeatherParamKeys.tempUpperBound()] ?: 35.0f.also {
				applyThreshold(ThresholdKey.TEMP_UPPER_BOUND, it) }),

			ThresholdKey.VISIBILITY_LOWER_BOUND to (parameters[PreferenceKeys.WeatherParamKeys.visibilityLowerBound()] ?: 5.0f.also {
				applyThreshold(ThresholdKey.VISIBILITY_LOWER_BOUND, it) }),

			ThresholdKey.UVI_UPPER_BOUND to (parameters[PreferenceKeys.WeatherParamKeys.uviUpperBound()] ?: 8.0f.also {
				applyThreshold(ThresholdKey.UVI_UPPER_BOUND, it) }),

			ThresholdKey.MEAN_WIND_SPEED_UPPER_BOUND to (parameters[PreferenceKeys.WeatherParamKeys.meanWindSpeedUpperBound()]
				?: 9.0f.also { applyThreshold(ThresholdKey.MEAN_WIND_SPEED_UPPER_BOUND, it) }),
			ThresholdKey.WIND_GUST_UPPER_BOUND to (parameters[PreferenceKeys.WeatherParamKeys.windGustUpperBound()] ?: 20.0f.also {
				applyThreshold(ThresholdKey.WIND_GUST_UPPER_BOUND, it) }),

			ThresholdKey.PRECIP_PROB_UPPER_BOUND to (parameters[PreferenceKeys.WeatherParamKeys.precipProbUpperBound()] ?: 40.0f.also {
				applyThreshold(ThresholdKey.PRECIP_PROB_UPPER_BOUND, it) }),

			ThresholdKey.SATELLITE_COUNT_LOWER_BOUND to (parameters[PreferenceKeys.WeatherParamKeys.satelliteCountLowerBound()]
				?: 9.0f.also { applyThreshold(ThresholdKey.SATELLITE_COUNT_LOWER_BOUND, it) }),
			ThresholdKey.CLOUD_COVER_UPPER_BOUND to (parameters[PreferenceKeys.WeatherParamKeys.cloudCoverUpperBound()] ?: 75.0f.also {
				applyThreshold(ThresholdKey.CLOUD_COVER_UPPER_BOUND, it) }),

			ThresholdKey.KP_UPPER_BOUND to (parameters[PreferenceKeys.WeatherParamKeys.kpUpperBound()] ?: 4.0f.also {
				applyThreshold(ThresholdKey.KP_UPPER_BOUND, it) })
		)
	}

	/**
	 * These are the unit and interval strings sent for each key in weatherBodyFor. KpIndex,
	 * SunriseTime, SunsetTime and Visibility send a null interval.
	 */
	object WeatherKeyInfo {
		val units = hashMapOf<WeatherKey, String?>(
			WeatherKey.MeanCloudCover to "p",
			WeatherKey.MeanCeilingHeight to "m",
			WeatherKey.MeanCloudBase to "m",
			WeatherKey.KpIndex to "idx",
			WeatherKey.WeatherSymbol to "idx",
			WeatherKey.PrecipProb to "p",
			WeatherKey.PrecipType to "idx",
			WeatherKey.IsRain to "idx",
			WeatherKey.IsSnow to "idx",
			WeatherKey.SunriseTime to "sql",
			WeatherKey.SunsetTime to "sql",
			WeatherKey.MeanTemp to "C",
			WeatherKey.MeanApparentTemp to "C",
			WeatherKey.Uvi to "idx",
			WeatherKey.Visibility to "km",
			WeatherKey.MeanWind to "ms",
			WeatherKey.MeanWindDirection to "d",
			WeatherKey.WindGust to "ms",
		)

		val intervals = hashMapOf<WeatherKey, String?>(
			WeatherKey.MeanCloudCover to "1h",
			WeatherKey.MeanCeilingHeight to "1h",
			WeatherKey.MeanCloudBase to "1h",
			WeatherKey.KpIndex to null,
			WeatherKey.WeatherSymbol to "1h",
			WeatherKey.PrecipProb to "1h",
			WeatherKey.PrecipType to "1h",
			WeatherKey.IsRain to "1h",
			WeatherKey.IsSnow to "1h",
			WeatherKey.SunriseTime to null,
			WeatherKey.SunsetTime to null,
			WeatherKey.MeanTemp to "1h",
			WeatherKey.MeanApparentTemp to "1h",
			WeatherKey.Uvi to "1h",
			WeatherKey.Visibility to null,
			WeatherKey.MeanWind to "1h",
			WeatherKey.MeanWindDirection to "1h",
			WeatherKey.WindGust to "1h",
		)
	}

	/**
	 * This is aliased as ParamsKey, and equality covers all four fields. toWeatherLocation drops
	 * height and timestamp so that a key can be matched against currentLocation.
	 */
	data class WeatherCacheKey(
		val latitude: Double,
		val longitude: Double,
		val height: Int,
		val timestamp: Long,
	) {
		fun toWeatherLocation(): WeatherLocation {
			return WeatherLocation(latitude, longitude)
		}
	}

	companion object {
		private val TAG = WeatherRepository::class.java.simpleName
		/**
		 * This equals the 86_400_000 ms literal used in the other cutoffs in this class.
		 */
		private const val PARAMS_TTL_MS = 86_400_000L

		/**
		 * This is built from the meters of every WeatherHeight entry. saveWeatherHeight accepts
		 * only these values.
		 */
		val SUPPORTED_HEIGHTS: Set<Int> = WeatherHeight.entries.mapTo(mutableSetOf()) { it.meters }

		// Merges the incoming entry into the previous one, dropping data older than one day.
		internal fun mergeCachedWeather(previous: CachedWeather?, incoming: CachedWeather): CachedWeather {
			val merged =
				ParamsMerger.merge(
					previous?.let { CachedWeatherMapper.toParams(it) },
					CachedWeatherMapper.toParams(incoming),
					System.currentTimeMillis() - 86400000L,
				)
			// The place and height come from the incoming entry, while the values come from the
			// merge.
			return CachedWeatherMapper.toCachedWeather(incoming.latitude, incoming.longitude, incoming.height, merged)
		}
	}
}
