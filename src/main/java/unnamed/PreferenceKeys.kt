package unnamed

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

object PreferenceKeys {
    val gps = booleanPreferencesKey("satellite_include_gps")
    val beidou = booleanPreferencesKey("satellite_include_beidou")
    val galileo = booleanPreferencesKey("satellite_include_galileo")
    val glonass = booleanPreferencesKey("satellite_include_glonass")
    val cutoffAngle = intPreferencesKey("satellite_cutoff_angle")
    object WeatherParamKeys {
        fun count() = intPreferencesKey("weather_height")
        fun temperatureUnit() = stringPreferencesKey("weather_temperature_unit")
        fun windSpeedUnit() = stringPreferencesKey("weather_wind_speed_unit")
        fun visibilityUnit() = stringPreferencesKey("weather_visibility_unit")
        fun heightUnit() = stringPreferencesKey("weather_height_unit")
        fun tempLowerBound() = floatPreferencesKey("weather_temp_lower_bound")
        fun tempUpperBound() = floatPreferencesKey("weather_temp_upper_bound")
        fun visibilityLowerBound() = floatPreferencesKey("weather_visibility_lower_bound")
        fun uviUpperBound() = floatPreferencesKey("weather_uvi_upper_bound")
        fun meanWindSpeedUpperBound() = floatPreferencesKey("weather_mean_wind_speed_upper_bound")
        fun windGustUpperBound() = floatPreferencesKey("weather_wind_gust_upper_bound")
        fun precipProbUpperBound() = floatPreferencesKey("weather_precip_prob_upper_bound")
        fun cloudCoverUpperBound() = floatPreferencesKey("weather_cloud_cover_upper_bound")
        fun satelliteCountLowerBound() = floatPreferencesKey("weather_satellite_count_lower_bound")
        fun kpUpperBound() = floatPreferencesKey("weather_kp_upper_bound")
        fun tempLowerBoundEnabled() = booleanPreferencesKey("weather_temp_lower_bound_enabled")
        fun tempUpperBoundEnabled() = booleanPreferencesKey("weather_temp_upper_bound_enabled")
        fun visibilityLowerBoundEnabled() = booleanPreferencesKey("weather_visibility_lower_bound_enabled")
        fun uviUpperBoundEnabled() = booleanPreferencesKey("weather_uvi_upper_bound_enabled")
        fun meanWindSpeedUpperBoundEnabled() = booleanPreferencesKey("weather_mean_wind_speed_upper_bound_enabled")
        fun windGustUpperBoundEnabled() = booleanPreferencesKey("weather_wind_gust_upper_bound_enabled")
        fun precipProbUpperBoundEnabled() = booleanPreferencesKey("weather_precip_prob_upper_bound_enabled")
        fun cloudCoverUpperBoundEnabled() = booleanPreferencesKey("weather_cloud_cover_upper_bound_enabled")
        fun satelliteCountLowerBoundEnabled() = booleanPreferencesKey("weather_satellite_count_lower_bound_enabled")
        fun kpUpperBoundEnabled() = booleanPreferencesKey("weather_kp_upper_bound_enabled")
    }
}
