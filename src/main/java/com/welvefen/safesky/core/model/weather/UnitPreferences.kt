/*
 * Groups the units for temperature, wind speed, visibility and height, defaulting to CELSIUS, M_S,
 * KILOMETER and METER.
 */
package com.welvefen.safesky.core.model.weather

data class UnitPreferences(
    val temperatureUnit: TemperatureUnit = TemperatureUnit.CELSIUS,
    val windSpeedUnit: WindSpeedUnit = WindSpeedUnit.M_S,
    val visibilityUnit: VisibilityUnit = VisibilityUnit.KILOMETER,
    val heightUnit: HeightUnit = HeightUnit.METER
)
