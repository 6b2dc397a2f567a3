/*
 * Holds a bitmap and the bottom-left and top-right latitude and longitude bounding it.
 */
package com.welvefen.safesky.core.model.datamodel

import android.graphics.Bitmap

data class SafeZoneRaster(
    val id: String,
    val bitmap: Bitmap,
    val leftBottomLat: Double,
    val leftBottomLng: Double,
    val rightTopLat: Double,
    val rightTopLng: Double
)
