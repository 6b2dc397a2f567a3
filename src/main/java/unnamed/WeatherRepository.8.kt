package unnamed

import android.app.Application
import com.welvefen.safesky.core.model.weather.ThresholdKey
import kotlinx.coroutines.flow.first

class WeatherRepository(application: Application) {

    private val app: Application = application
    private var location: WeatherLocation? = null
    /**
     * loadThresholds replaces this with a new map holding all ten keys rather than merging into
     * the old one.
     */
    private var cachedWeather: MutableMap<ThresholdKey, Float> = mutableMapOf()

    data class WeatherLocation(val latitude: Double, val longitude: Double)

    // Loads the stored thresholds; a missing one is saved with its default and the default is used
    private suspend fun loadThresholds() {
        // Reads one snapshot of the stored values, so every threshold below comes from the same
        // read and later changes are not picked up here.
        val parameters = app.dataStore.data.first()
        //fill the cache
        cachedWeather = mutableMapOf(
            ThresholdKey.TEMP_LOWER_BOUND to (parameters[WeatherParamKeys.tempLower()] ?: 0.0f.also {
                applyThreshold(ThresholdKey.TEMP_LOWER_BOUND, it) }),
            ThresholdKey.TEMP_UPPER_BOUND to (parameters[WeatherParamKeys.tempUpper()] ?: 35.0f.also {
                applyThreshold(ThresholdKey.TEMP_UPPER_BOUND, it) }),

            ThresholdKey.VISIBILITY_LOWER_BOUND to (parameters[WeatherParamKeys.visLower()] ?: 5.0f.also {
                applyThreshold(ThresholdKey.VISIBILITY_LOWER_BOUND, it) }),

            ThresholdKey.UVI_UPPER_BOUND to (parameters[WeatherParamKeys.uviUpper()] ?: 8.0f.also {
                applyThreshold(ThresholdKey.UVI_UPPER_BOUND, it) }),

            ThresholdKey.MEAN_WIND_SPEED_UPPER_BOUND to (parameters[WeatherParamKeys.meanWindUpper()]
                ?: 9.0f.also { applyThreshold(ThresholdKey.MEAN_WIND_SPEED_UPPER_BOUND, it) }),
            ThresholdKey.WIND_GUST_UPPER_BOUND to (parameters[WeatherParamKeys.windGustUpper()] ?: 20.0f.also {
                applyThreshold(ThresholdKey.WIND_GUST_UPPER_BOUND, it) }),

            ThresholdKey.PRECIP_PROB_UPPER_BOUND to (parameters[WeatherParamKeys.precipProbUpper()] ?: 40.0f.also {
                applyThreshold(ThresholdKey.PRECIP_PROB_UPPER_BOUND, it) }),

            ThresholdKey.SATELLITE_COUNT_LOWER_BOUND to (parameters[WeatherParamKeys.satelliteCountLower()]
                ?: 9.0f.also { applyThreshold(ThresholdKey.SATELLITE_COUNT_LOWER_BOUND, it) }),
            ThresholdKey.CLOUD_COVER_UPPER_BOUND to (parameters[WeatherParamKeys.cloudCoverUpper()] ?: 75.0f.also {
                applyThreshold(ThresholdKey.CLOUD_COVER_UPPER_BOUND, it) }),

            ThresholdKey.KP_UPPER_BOUND to (parameters[WeatherParamKeys.kpUpper()] ?: 4.0f.also {
                applyThreshold(ThresholdKey.KP_UPPER_BOUND, it) })
        )
    }

    companion object
}
