package unnamed

import com.welvefen.safesky.core.model.weather.SatellitePreferences
import com.welvefen.safesky.core.model.weather.ThresholdKey

object CutoffAngleLambda {

    @JvmStatic
    fun withCutoffAngle(displayValue: Float, preferences: SatellitePreferences): SatellitePreferences {
        // toInt truncates toward zero, so 12.9 becomes 12 and -0.5 becomes 0.
        return preferences.copy(cutoffAngle = displayValue.toInt())
    }

    /**
     * The satellite cutoff angle is stored directly as a truncated Int; any other key
     * is passed through [WeatherViewModel.getDisplayThreshold] with the current unit
     * preferences before being saved.
     */
    @JvmStatic
    suspend fun update(viewModel: WeatherViewModel, key: ThresholdKey, displayValue: Float) {
        if (key == ThresholdKey.SATELLITE_CUTOFF_ANGLE) {
            viewModel.updateSatellitePreferences { current -> withCutoffAngle(displayValue, current) }
        } else {
            // The unit preferences are read at this call, so a unit change after this point
            // doesn't affect the stored value.
            val threshold =
                WeatherViewModel.getDisplayThreshold(viewModel, key, displayValue, viewModel.getUnitPreferences())
            viewModel.updateThreshold(key, threshold)
        }
    }
}
