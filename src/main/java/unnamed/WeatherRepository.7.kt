package unnamed

import android.app.Application
import com.welvefen.safesky.core.model.weather.SatellitePreferences
import com.welvefen.safesky.core.model.weather.ThresholdKey
import com.welvefen.safesky.core.model.weather.UnitPreferences
import kotlinx.coroutines.flow.first
import java.util.concurrent.atomic.AtomicLong

/**
 * Threshold flags are read through application.dataStore.
 */
class WeatherRepository(
    private val application: Application
) {
    companion object

    data class WeatherLocation(
        val latitude: Double,
        val longitude: Double
    )

    private val requestCounter = AtomicLong(0L)
    private var booleanThresholds = mutableMapOf<ThresholdKey, Boolean>()

    @Volatile
    private var unitPreferences: UnitPreferences? = null

    @Volatile
    private var satellitePreferences: SatellitePreferences? = null

    private val alertRepository = ConcurrencyGate()
    private var repository = WeatherCache()
    private val mutex2 = CacheMutex()

    @Volatile
    private var cachedVersion: Int = -1

    // Reloads the enabled flag of every threshold; a flag that is not stored yet is saved as enabled.
    suspend fun refreshThresholds() {
        // A single snapshot is read here, so flags written by updateThreshold below do not show up
        // in prefs; each fallback yields true itself rather than reading the value back.
        val prefs = application.dataStore.data.first()

        val tempLower = prefs[WeatherParamKeys.tempLower()]
            ?: run {
                // Any number of the ten flags can be absent, for example on first launch, and each
                // absent one gets its own updateThreshold call, one after another.
                updateThreshold(ThresholdKey.TEMP_LOWER_BOUND, true)
                true
            }
        val tempUpper = prefs[WeatherParamKeys.tempUpper()]
            ?: run {
                updateThreshold(ThresholdKey.TEMP_UPPER_BOUND, true)
                true
            }
        val visibilityLower = prefs[WeatherParamKeys.visibilityLower()]
            ?: run {
                updateThreshold(ThresholdKey.VISIBILITY_LOWER_BOUND, true)
                true
            }
        val uviUpper = prefs[WeatherParamKeys.uviUpper()]
            ?: run {
                updateThreshold(ThresholdKey.UVI_UPPER_BOUND, true)
                true
            }
        val meanWindSpeedUpper = prefs[WeatherParamKeys.meanWindSpeedUpper()]
            ?: run {
                updateThreshold(ThresholdKey.MEAN_WIND_SPEED_UPPER_BOUND, true)
                true
            }
        val windGustUpper = prefs[WeatherParamKeys.windGustUpper()]
            ?: run {
                updateThreshold(ThresholdKey.WIND_GUST_UPPER_BOUND, true)
                true
            }
        val precipProbUpper = prefs[WeatherParamKeys.precipProbUpper()]
            ?: run {
                updateThreshold(ThresholdKey.PRECIP_PROB_UPPER_BOUND, true)
                true
            }
        val satelliteCountLower = prefs[WeatherParamKeys.satelliteCountLower()]
            ?: run {
                updateThreshold(ThresholdKey.SATELLITE_COUNT_LOWER_BOUND, true)
                true
            }
        val cloudCoverUpper = prefs[WeatherParamKeys.cloudCoverUpper()]
            ?: run {
                updateThreshold(ThresholdKey.CLOUD_COVER_UPPER_BOUND, true)
                true
            }
        val kpUpper = prefs[WeatherParamKeys.kpUpper()]
            ?: run {
                updateThreshold(ThresholdKey.KP_UPPER_BOUND, true)
                true
            }

        // The map is replaced rather than updated in place, so after this returns it has exactly
        // these ten keys, and a flag that was absent maps to true.
        booleanThresholds = mutableMapOf(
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

}
