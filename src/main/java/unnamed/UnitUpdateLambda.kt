/*
 * Turns a unit chosen for a threshold kind into UnitPreferences. update passes applyUnit to
 * updateUnitPreferences as the update lambda, and applyUnit copies the preferences with only the
 * field for that kind changed.
 */
package unnamed

import com.welvefen.safesky.core.model.weather.HeightUnit
import com.welvefen.safesky.core.model.weather.TemperatureUnit
import com.welvefen.safesky.core.model.weather.UnitPreferences
import com.welvefen.safesky.core.model.weather.VisibilityUnit
import com.welvefen.safesky.core.model.weather.WindSpeedUnit

object UnitUpdateLambda {

    /**
     * Kinds other than the four handled here return prefs unchanged.
     */
    @JvmStatic
    fun applyUnit(
        kind: ThresholdItem.UnitKind,
        speedUnit: SpeedUnit,
        prefs: UnitPreferences,
    ): UnitPreferences = when (kind) {
        ThresholdItem.UnitKind.WindSpeed -> {
            // Any SpeedUnit other than MPH, KNOTS or KM_H falls back to metres per second,
            // including units that belong to another kind, such as FEET.
            val unit = when (speedUnit) {
                SpeedUnit.MPH -> WindSpeedUnit.MPH
                SpeedUnit.KNOTS -> WindSpeedUnit.KNOTS
                SpeedUnit.KM_H -> WindSpeedUnit.KM_H
                else -> WindSpeedUnit.M_S
            }
            prefs.copy(windSpeedUnit = unit)
        }
        ThresholdItem.UnitKind.Height -> {
            // Height, visibility and temperature each test one SpeedUnit value, and any other
            // value selects the metric default. For example, MPH with the Height kind gives METER.
            val unit = if (speedUnit == SpeedUnit.FEET) HeightUnit.FEET else HeightUnit.METER
            prefs.copy(heightUnit = unit)
        }
        ThresholdItem.UnitKind.Visibility -> {
            val unit = if (speedUnit == SpeedUnit.MILE) VisibilityUnit.MILE else VisibilityUnit.KILOMETER
            prefs.copy(visibilityUnit = unit)
        }
        ThresholdItem.UnitKind.Temperature -> {
            val unit = if (speedUnit == SpeedUnit.FAHRENHEIT) TemperatureUnit.FAHRENHEIT else TemperatureUnit.CELSIUS
            prefs.copy(temperatureUnit = unit)
        }
        else -> prefs
    }

    @JvmStatic
    suspend fun update(
        viewModel: WeatherViewModel,
        kind: ThresholdItem.UnitKind,
        speedUnit: SpeedUnit,
    ) {
        viewModel.updateUnitPreferences { prefs -> applyUnit(kind, speedUnit, prefs) }
    }
}
