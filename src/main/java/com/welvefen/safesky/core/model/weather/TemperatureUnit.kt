/*
 * Two temperature scales; UnitPreferences defaults to CELSIUS when none is given.
 */
package com.welvefen.safesky.core.model.weather

enum class TemperatureUnit {
    CELSIUS,
    FAHRENHEIT
}
