/*
 * Pairs each satellite navigation constellation with a display label and a CelesTrak query URL
 * that returns its orbital elements as TLE text.
 */
package com.welvefen.safesky.core.model.weather

/**
 * All available satellite navigation systems.
 * Each system has its display name and TLE URL.
 */

enum class NavigationSystem(
    val displayName: String,
    val tleUrl: String
) {
    GPS(
        displayName = "GPS",
        tleUrl = "https://celestrak.org/NORAD/elements/gp.php?GROUP=gps-ops&FORMAT=tle"
    ),
    /**
     * GLONASS, like GPS, uses a group name ending in -ops, whereas Galileo and BeiDou use plain
     * group names.
     */
    GLONASS(
        displayName = "GLONASS",
        tleUrl = "https://celestrak.org/NORAD/elements/gp.php?GROUP=glo-ops&FORMAT=tle"
    ),
    GALILEO(
        displayName = "Galileo",
        tleUrl = "https://celestrak.org/NORAD/elements/gp.php?GROUP=galileo&FORMAT=tle"
    ),
    BEIDOU(
        displayName = "BeiDou",
        tleUrl = "https://celestrak.org/NORAD/elements/gp.php?GROUP=beidou&FORMAT=tle"
    )
}
