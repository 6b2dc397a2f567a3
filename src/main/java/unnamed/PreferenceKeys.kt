/*
 * Declares the typed keys for reading and writing the app's preferences DataStore, which the
 * top-level Context.dataStore delegate creates under a single file name. Callers reach it through
 * any Context, as PrivacyRepository does. The keys fall into agreement and consent state, device
 * state, display units, satellite-system options and weather thresholds. Each key's type (boolean,
 * int, float or string) fixes the type of the value stored under its name. The delegate must stay
 * one top-level property, because DataStore forbids two instances open on the same file in one
 * process.
 */
package unnamed

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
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

    // Each call builds a fresh key object, but keys compare by name, so repeated calls reach the
    // same stored value.
    fun temperatureUnitKey() = stringPreferencesKey("temperature_unit")
    fun windSpeedUnitKey() = stringPreferencesKey("wind_speed_unit")
    fun heightUnitKey() = stringPreferencesKey("height_unit")
    fun visibilityUnitKey() = stringPreferencesKey("visibility_unit")

    // These are system toggles and an int cutoff angle, so a non-whole angle cannot be stored
    // under this key.
    val gps = booleanPreferencesKey("satellite_include_gps")
    val beidou = booleanPreferencesKey("satellite_include_beidou")
    val galileo = booleanPreferencesKey("satellite_include_galileo")
    val glonass = booleanPreferencesKey("satellite_include_glonass")
    val cutoffAngle = intPreferencesKey("satellite_cutoff_angle")

    // Each bound is a float paired with a boolean key of the same stem ending in "_enabled", so a
    // bound can stay stored while switched off. The unit keys here carry a "weather_" prefix and
    // are stored apart from the general unit keys above.
    object WeatherParamKeys {
        fun weatherHeight() = intPreferencesKey("weather_height")
        fun count() = intPreferencesKey("weather_param_count")
        fun heightUnit() = stringPreferencesKey("weather_height_unit")
        fun visibilityUnit() = stringPreferencesKey("weather_visibility_unit")
        fun tempLowerBound() = floatPreferencesKey("temp_lower_bound")
        fun tempUpperBound() = floatPreferencesKey("temp_upper_bound")
        fun visibilityLowerBound() = floatPreferencesKey("visibility_lower_bound")
        fun uviUpperBound() = floatPreferencesKey("uvi_upper_bound")
        fun meanWindSpeedUpperBound() = floatPreferencesKey("mean_wind_speed_upper_bound")
        fun windGustUpperBound() = floatPreferencesKey("wind_gust_upper_bound")
        fun precipProbUpperBound() = floatPreferencesKey("precip_prob_upper_bound")
        fun cloudCoverUpperBound() = floatPreferencesKey("cloud_cover_upper_bound")
        fun satelliteCountLowerBound() = floatPreferencesKey("satellite_count_lower_bound")
        fun kpUpperBound() = floatPreferencesKey("kp_upper_bound")
        fun temperatureUnit() = stringPreferencesKey("weather_temperature_unit")
        fun windSpeedUnit() = stringPreferencesKey("weather_wind_speed_unit")
        fun tempLowerBoundEnabled() = booleanPreferencesKey("temp_lower_bound_enabled")
        fun tempUpperBoundEnabled() = booleanPreferencesKey("temp_upper_bound_enabled")
        fun visibilityLowerBoundEnabled() = booleanPreferencesKey("visibility_lower_bound_enabled")
        fun uviUpperBoundEnabled() = booleanPreferencesKey("uvi_upper_bound_enabled")
        fun meanWindSpeedUpperBoundEnabled() = booleanPreferencesKey("mean_wind_speed_upper_bound_enabled")
        fun windGustUpperBoundEnabled() = booleanPreferencesKey("wind_gust_upper_bound_enabled")
        fun precipProbUpperBoundEnabled() = booleanPreferencesKey("precip_prob_upper_bound_enabled")
        fun cloudCoverUpperBoundEnabled() = booleanPreferencesKey("cloud_cover_upper_bound_enabled")
        fun satelliteCountLowerBoundEnabled() = booleanPreferencesKey("satellite_count_lower_bound_enabled")
        fun kpUpperBoundEnabled() = booleanPreferencesKey("kp_upper_bound_enabled")
        // The names stored on disk differ from some property names: satelliteOverlayKey is
        // "satellite_only_visible" and satelliteFlagKey is "satellite_ignore_earth_obstructions".
        // Stored data is found by these strings, so renaming a property is harmless, but changing
        // a string loses the saved value.
        val satelliteEnabledKey = booleanPreferencesKey("satellite_enabled")
        val satelliteLabelKey = booleanPreferencesKey("satellite_label")
        val satelliteOverlayKey = booleanPreferencesKey("satellite_only_visible")
        val satelliteFlagKey = booleanPreferencesKey("satellite_ignore_earth_obstructions")
        val satelliteRangeKey = intPreferencesKey("satellite_viewing_range")
    }
}
