/*
 * Asks the activity for the satellite count of the GLONASS navigation system, forwarding position,
 * altitude, timestamp and AGL height unchanged and returning whatever it yields.
 */
package com.welvefen.safesky.feature.dronescanner

import com.welvefen.safesky.core.model.weather.NavigationSystem
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.scanGlonass(
    activity: OneClickScanSkyActivity,
    latitude: Double,
    longitude: Double,
    altitudeMeters: Double,
    timestampMs: Long,
    currentAglMeters: Double,
) = activity.requestSatelliteCount(
    NavigationSystem.GLONASS,
    latitude,
    longitude,
    altitudeMeters,
    timestampMs,
    currentAglMeters,
)
