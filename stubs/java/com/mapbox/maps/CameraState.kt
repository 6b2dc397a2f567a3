// Stand-in for the Mapbox Maps SDK (not served here): only the members this app calls.
package com.mapbox.maps

import com.mapbox.geojson.Point

/** Where the camera is now. */
class CameraState(
    val center: Point,
    val padding: EdgeInsets,
    val zoom: Double,
    val bearing: Double,
    val pitch: Double,
) {
    override fun equals(other: Any?): Boolean = other is CameraState && other.center == center &&
        other.padding == padding && other.zoom == zoom && other.bearing == bearing && other.pitch == pitch

    override fun hashCode(): Int = listOf(center, padding, zoom, bearing, pitch).hashCode()

    override fun toString(): String =
        "CameraState(center=$center, padding=$padding, zoom=$zoom, bearing=$bearing, pitch=$pitch)"
}

fun CameraState.toCameraOptions(anchor: ScreenCoordinate? = null): CameraOptions =
    CameraOptions.Builder()
        .center(center)
        .padding(padding)
        .anchor(anchor)
        .zoom(zoom)
        .bearing(bearing)
        .pitch(pitch)
        .build()
