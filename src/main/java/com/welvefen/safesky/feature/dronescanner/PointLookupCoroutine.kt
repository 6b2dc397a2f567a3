/*
 * Resolves share texts for one map point by delegating to the activity and returning its result.
 */
package com.welvefen.safesky.feature.dronescanner

import com.mapbox.geojson.Point
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.pointLookup(activity: OneClickScanSkyActivity, point: Point) =
    activity.resolveShareTextsForPoint(point)
