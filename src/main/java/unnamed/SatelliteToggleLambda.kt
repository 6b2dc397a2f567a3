/*
 * Turns a toggled threshold key into a change on the view model. Each of four keys flips one
 * constellation flag in SatellitePreferences through a copy-based helper, which toggle passes as
 * the update lambda to updateSatellitePreferences.
 */
package unnamed

import com.welvefen.safesky.core.model.weather.SatellitePreferences
import com.welvefen.safesky.core.model.weather.ThresholdKey

object SatelliteToggleLambda {

    /**
     * Every helper returns a copy that differs only in its one flag, so cutoffAngle and the other
     * constellation flags keep the values they had in the given preferences.
     */
    @JvmStatic
    fun withFirstFlag(enabled: Boolean, preferences: SatellitePreferences): SatellitePreferences {
        return preferences.copy(includeGps = enabled)
    }

    @JvmStatic
    fun withSecondFlag(enabled: Boolean, preferences: SatellitePreferences): SatellitePreferences {
        return preferences.copy(includeBeidou = enabled)
    }

    @JvmStatic
    fun withThirdFlag(enabled: Boolean, preferences: SatellitePreferences): SatellitePreferences {
        return preferences.copy(includeGalileo = enabled)
    }

    @JvmStatic
    fun withFourthFlag(enabled: Boolean, preferences: SatellitePreferences): SatellitePreferences {
        return preferences.copy(includeGlonass = enabled)
    }

    /**
     * Toggle handler for threshold items: the GPS, BeiDou, Galileo and GLONASS keys
     * route to SatellitePreferences, everything else falls back to the generic
     * [WeatherViewModel.setThresholdEnabled].
     */
    @JvmStatic
    suspend fun toggle(viewModel: WeatherViewModel, key: ThresholdKey, enabled: Boolean) {
        // Only these four keys touch SatellitePreferences. Any other key, SATELLITE_CUTOFF_ANGLE
        // included, goes to setThresholdEnabled, even though that key is stored in
        // SatellitePreferences when its value changes.
        when (key) {
            ThresholdKey.INCLUDE_GPS -> viewModel.updateSatellitePreferences { current ->
                withFirstFlag(enabled, current)
            }
            ThresholdKey.INCLUDE_BEIDOU -> viewModel.updateSatellitePreferences { current ->
                withSecondFlag(enabled, current)
            }
            ThresholdKey.INCLUDE_GALILEO -> viewModel.updateSatellitePreferences { current ->
                withThirdFlag(enabled, current)
            }
            ThresholdKey.INCLUDE_GLONASS -> viewModel.updateSatellitePreferences { current ->
                withFourthFlag(enabled, current)
            }
            else -> viewModel.setThresholdEnabled(key, enabled)
        }
    }
}
