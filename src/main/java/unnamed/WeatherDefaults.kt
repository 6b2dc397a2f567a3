/*
 * Each call builds new mutable maps, so callers can edit their copy without changing another's.
 */
package unnamed

import com.welvefen.safesky.core.model.weather.ThresholdKey

/**
 * Threshold values and switches used until the stored ones are loaded.
 */
object WeatherDefaults {
    /**
     * Ten keys: lower bounds for temperature, visibility and satellite count, upper bounds for the
     * others.
     */
    fun defaultThresholds(): MutableMap<ThresholdKey, Float> = mutableMapOf(
        ThresholdKey.TEMP_LOWER_BOUND to 0.0f,
        ThresholdKey.TEMP_UPPER_BOUND to 35.0f,
        ThresholdKey.VISIBILITY_LOWER_BOUND to 5.0f,
        ThresholdKey.UVI_UPPER_BOUND to 8.0f,
        ThresholdKey.MEAN_WIND_SPEED_UPPER_BOUND to 9.0f,
        ThresholdKey.WIND_GUST_UPPER_BOUND to 20.0f,
        ThresholdKey.PRECIP_PROB_UPPER_BOUND to 40.0f,
        ThresholdKey.SATELLITE_COUNT_LOWER_BOUND to 9.0f,
        ThresholdKey.CLOUD_COVER_UPPER_BOUND to 75.0f,
        ThresholdKey.KP_UPPER_BOUND to 4.0f,
    )

    /**
     * Takes its keys from defaultThresholds, so every threshold key starts switched on, including
     * any key added there later.
     */
    fun defaultFlags(): MutableMap<ThresholdKey, Boolean> =
        defaultThresholds().keys.associateWithTo(mutableMapOf()) { true }
}
