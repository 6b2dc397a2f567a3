// Stand-in for the Mapbox Maps SDK location component plugin (not served here): only the members
// this app calls. The settings and listeners are kept; no puck is drawn and no position arrives
// unless one is reported to the plugin.
package com.mapbox.maps.plugin.locationcomponent

import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import java.util.concurrent.CopyOnWriteArrayList

fun interface OnIndicatorPositionChangedListener {
    fun onIndicatorPositionChanged(point: Point)
}

enum class PuckBearing { HEADING, COURSE }

class LocationPuck2D(val withBearing: Boolean)

fun createDefault2DPuck(withBearing: Boolean = false): LocationPuck2D = LocationPuck2D(withBearing)

class LocationComponentPlugin internal constructor() {
    var enabled: Boolean = false
    var pulsingEnabled: Boolean = false
    var puckBearingEnabled: Boolean = false
    var puckBearing: PuckBearing = PuckBearing.HEADING
    var locationPuck: LocationPuck2D = createDefault2DPuck()

    private val positionListeners = CopyOnWriteArrayList<OnIndicatorPositionChangedListener>()

    fun addOnIndicatorPositionChangedListener(listener: OnIndicatorPositionChangedListener) {
        positionListeners.add(listener)
    }

    fun removeOnIndicatorPositionChangedListener(listener: OnIndicatorPositionChangedListener) {
        positionListeners.remove(listener)
    }
}

val MapView.location: LocationComponentPlugin
    get() = getPlugin("MAPBOX_LOCATION_COMPONENT_PLUGIN_ID")!!
