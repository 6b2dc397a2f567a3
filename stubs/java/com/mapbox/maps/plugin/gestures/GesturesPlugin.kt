// Stand-in for the Mapbox Maps SDK gestures plugin (not served here): only the members this app
// calls. The settings are kept; a tap on the MapView reaches the click listeners.
package com.mapbox.maps.plugin.gestures

import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import java.util.concurrent.CopyOnWriteArrayList

fun interface OnMapClickListener {
    /** Returns true when the click was handled, which stops later listeners. */
    fun onMapClick(point: Point): Boolean
}

class GesturesPlugin internal constructor() {
    var rotateEnabled: Boolean = true
    var scrollEnabled: Boolean = true
    var pinchToZoomEnabled: Boolean = true
    var doubleTapToZoomInEnabled: Boolean = true
    var quickZoomEnabled: Boolean = true
    var pitchEnabled: Boolean = true
    var doubleTouchToZoomOutEnabled: Boolean = true

    private val clickListeners = CopyOnWriteArrayList<OnMapClickListener>()

    fun addOnMapClickListener(listener: OnMapClickListener) {
        clickListeners.add(listener)
    }

    fun removeOnMapClickListener(listener: OnMapClickListener) {
        clickListeners.remove(listener)
    }

    internal fun dispatchMapClick(point: Point) {
        for (listener in clickListeners) {
            if (listener.onMapClick(point)) return
        }
    }
}

val MapView.gestures: GesturesPlugin
    get() = getPlugin("MAPBOX_GESTURES_PLUGIN_ID")!!
