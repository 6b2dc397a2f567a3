/*
 * Captures a map snapshot bitmap for a point through the activity.
 */
package com.welvefen.safesky.feature.dronescanner

import com.mapbox.geojson.Point
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.pointSnapshot(point: Point?, activity: OneClickScanSkyActivity): android.graphics.Bitmap? {
    // A null point yields null without calling the activity.
    if (point == null) return null
    return activity.captureSnapshot(point)
}
