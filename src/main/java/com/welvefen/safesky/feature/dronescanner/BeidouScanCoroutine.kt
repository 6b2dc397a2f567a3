/*
 * Asks the activity for the satellite count of the BEIDOU navigation system, passing position,
 * altitude, timestamp and AGL height through unchanged and returning its result.
 */
package com.welvefen.safesky.feature.dronescanner

import com.welvefen.safesky.core.model.weather.NavigationSystem
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.scanBeidou(
    activity: OneClickScanSkyActivity,
    latitude: Double,
    longitude: Double,
    altitudeMeters: Double,
    timestampMs: Long,
    currentAglMeters: Double,
) = activity.requestSatelliteCount(
    NavigationSystem.BEIDOU,
    latitude,
    longitude,
    altitudeMeters,
    timestampMs,
    currentAglMeters,
)
