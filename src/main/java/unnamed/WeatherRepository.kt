package unnamed

import android.app.Application
import com.welvefen.safesky.core.model.weather.MutableParamsData
import com.welvefen.safesky.core.model.weather.SatellitePreferences
import com.welvefen.safesky.core.model.weather.UnitPreferences
import com.welvefen.safesky.core.model.weather.WeatherHeight
import com.welvefen.safesky.core.model.weather.WeatherKey
import com.welvefen.safesky.core.network.SsfNetwork
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

class WeatherRepository(
	application: Application,
	private val network: SsfNetwork,
) {
	data class WeatherLocation(
		val latitude: Double,
		val longitude: Double,
	)

	private var currentLocation: WeatherLocation? = null

	private val application = application
	private val scope = CoroutineScope(id7.b(null, 1, null).plus(pn1.b()))
	private val lock = Any()
	private val mutex = Mutex()
	private val repository = WeatherCache(application.dataStore)
	private val store = PreferenceWriter()
	private var workScope = CoroutineScope(id7.b(null, 1, null).plus(pn1.b()))

	private val fallbackCache = MemoryCache()

	private var pendingCount = 10

	private val requestCounter = AtomicLong(0L)

	private val paramsCache: ParamsLruCache = ParamsLruCache()

	private var cachedThresholds = WeatherDefaults.defaultThresholds()
	private var cachedBooleans = WeatherDefaults.defaultFlags()

	/**
	 * These are read without taking a lock. Until the startup loads finish, readers see the
	 * default values.
	 */
	@Volatile private var unitPreferences = UnitPreferences()
	@Volatile private var satellitePreferences = SatellitePreferences()
	private val mutex2 = Mutex()
	/**
	 * The value is 30 until loadWeatherHeight replaces it with the stored height.
	 */
	@Volatile private var weatherHeightMeters = 30

	/**
	 * Missing values and strings that are not whole numbers give null. For example, "12.5" gives
	 * null, not 12.
	 */
	private val intParsers = { value: String ->
		value
			.takeUnless { WeatherValues.isMissing(it) }
			?.toIntOrNull()
	}
	/**
	 * Float fields must be paired with this parser. The setters cast with `as?`, so a value of any
	 * other type is stored as null, not converted.
	 */
	private val callback = { value: String ->
		WeatherValues.parseFloat(value)
	}
	/**
	 * Missing values are turned into null before parsing is attempted.
	 */
	private val listener = { value: String ->
		value
			.takeUnless { WeatherValues.isMissing(it) }
			?.let { NumberParsing.parseLong(it) }
	}

	// Loads stored settings and cached data once the repository is created.
	private val cache =
		scope.launch {
			// These steps run one after another in a single coroutine, so each load starts only
			// after the previous one finishes.
			loadThresholds()
			refreshThresholds()
			loadUnitPreferences()
			loadSatellitePreferences()
			loadWeatherHeight()
		}

	// Parses the raw value of each weather parameter by its name.
	private val keyParsers =
		mapOf(
			WeatherKey.MeanCloudCover.paramName to callback,
			WeatherKey.MeanCeilingHeight.paramName to callback,
			WeatherKey.MeanCloudBase.paramName to callback,
			WeatherKey.KpIndex.paramName to intParsers,
			WeatherKey.WeatherSymbol.paramName to intParsers,
			WeatherKey.PrecipProb.paramName to callback,
			WeatherKey.PrecipType.paramName to intParsers,
			WeatherKey.IsRain.paramName to intParsers,
			WeatherKey.IsSnow.paramName to intParsers,
			WeatherKey.SunriseTime.paramName to listener,
			WeatherKey.SunsetTime.paramName to listener,
			WeatherKey.MeanTemp.paramName to callback,
			WeatherKey.MeanApparentTemp.paramName to callback,
			WeatherKey.Uvi.paramName to intParsers,
			WeatherKey.Visibility.paramName to callback,
			WeatherKey.MeanWind.paramName to callback,
			WeatherKey.MeanWindDirection.paramName to callback,
			WeatherKey.WindGust.paramName to callback,
		)

	// Writes a parsed value into the matching field of the params data.
	private val defaults =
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
					data.rain = value as? Int
				},
			WeatherKey.IsSnow.paramName to
				{ data: MutableParamsData, value: Any? ->
					data.snow = value as? Int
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

	companion object {
		private val TAG = WeatherRepository::class.java.simpleName

		// This set holds the height in meters of every WeatherHeight entry. If two entries share
		// the same meters value, it appears only once.
		val SUPPORTED_HEIGHTS: Set<Int> = WeatherHeight.entries.mapTo(mutableSetOf()) { it.meters }

		// Merges the incoming entry into the previous one, dropping data older than one day.
		private fun mergeCachedWeather(previous: CachedWeather?, incoming: CachedWeather): CachedWeather {
			// The cutoff is 86400000 ms, which is 24 × 60 × 60 × 1000, one day before now. With no
			// previous entry, only the incoming params are merged.
			val merged =
				ParamsMerger.merge(
					previous?.let { CachedWeatherMapper.toParams(it) },
					CachedWeatherMapper.toParams(incoming),
					System.currentTimeMillis() - 86400000L,
				)
			// Latitude, longitude and height always come from the incoming entry, never from the
			// previous one.
			return CachedWeatherMapper.toCachedWeather(incoming.latitude, incoming.longitude, incoming.height, merged)
		}
	}
}
