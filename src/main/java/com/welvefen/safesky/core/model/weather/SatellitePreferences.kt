/*
 * Satellite constellation choices: GPS and BeiDou on by default, Galileo and GLONASS off, cutoff
 * angle 15.
 */
package com.welvefen.safesky.core.model.weather

data class SatellitePreferences(
    val includeGps: Boolean = true,
    val includeBeidou: Boolean = true,
    val includeGalileo: Boolean = false,
    val includeGlonass: Boolean = false,
    val cutoffAngle: Int = 15
)
