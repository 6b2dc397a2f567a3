package unnamed

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

/** The app's preferences DataStore. */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "ssf_preferences")

/** Keys of the preferences DataStore. */
object PreferenceKeys {
    val HasAcceptedAgreement = booleanPreferencesKey("has_accepted_agreement")
    val privacyConsent = booleanPreferencesKey("privacy_consent")
    val deviceId = stringPreferencesKey("device_id")
    val notificationPermissionChoice = intPreferencesKey("notification_permission_choice")
    val storedFlag = booleanPreferencesKey("stored_flag")
    val locationPermissionRejected = booleanPreferencesKey("location_permission_rejected")

    fun temperatureUnitKey() = stringPreferencesKey("temperature_unit")
    fun windSpeedUnitKey() = stringPreferencesKey("wind_speed_unit")
    fun heightUnitKey() = stringPreferencesKey("height_unit")
    fun visibilityUnitKey() = stringPreferencesKey("visibility_unit")

    object WeatherParamKeys {
        fun weatherHeight() = intPreferencesKey("weather_height")
        fun count() = intPreferencesKey("weather_param_count")
        fun heightUnit() = stringPreferencesKey("weather_height_unit")
        fun visibilityUnit() = stringPreferencesKey("weather_visibility_unit")
        fun tempLowerBound() = booleanPreferencesKey("temp_lower_bound")
        fun tempUpperBound() = booleanPreferencesKey("temp_upper_bound")
        fun visibilityLowerBound() = booleanPreferencesKey("visibility_lower_bound")
        fun uviUpperBound() = booleanPreferencesKey("uvi_upper_bound")
        fun meanWindSpeedUpperBound() = booleanPreferencesKey("mean_wind_speed_upper_bound")
        fun windGustUpperBound() = booleanPreferencesKey("wind_gust_upper_bound")
        fun precipProbUpperBound() = booleanPreferencesKey("precip_prob_upper_bound")
        fun cloudCoverUpperBound() = booleanPreferencesKey("cloud_cover_upper_bound")
        fun satelliteCountLowerBound() = booleanPreferencesKey("satellite_count_lower_bound")
        fun kpUpperBound() = booleanPreferencesKey("kp_upper_bound")
        val satelliteEnabledKey = booleanPreferencesKey("satellite_enabled")
        val satelliteLabelKey = booleanPreferencesKey("satellite_label")
        val satelliteOverlayKey = booleanPreferencesKey("satellite_only_visible")
        val satelliteFlagKey = booleanPreferencesKey("satellite_ignore_earth_obstructions")
        val satelliteRangeKey = intPreferencesKey("satellite_viewing_range")
    }
}
