/*
 * Requests a share package from the activity, forwarding x, y, timestamp and AGL height, with a
 * fixed 100.0 as the third argument.
 */
package com.welvefen.safesky.feature.dronescanner

import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.scan(
    activity: OneClickScanSkyActivity,
    x: Double, y: Double, timestampMs: Long, aglMeters: Double,
) = activity.requestSharePackage(
    x,
    y,
    100.0,
    timestampMs,
    aglMeters,
)
