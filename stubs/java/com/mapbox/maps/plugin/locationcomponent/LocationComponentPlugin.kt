// Stand-in for the Mapbox Maps SDK location component plugin (not served here): only the members
// this app calls. The settings and listeners are kept; no puck is drawn. While enabled and while it
// has listeners, it reports the device's position from Android's LocationManager (the newest last
// known fix, then the best enabled provider's updates) to its listeners, as the real one does.
package com.mapbox.maps.plugin.locationcomponent

import android.annotation.SuppressLint
import android.content.Context
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import java.util.concurrent.CopyOnWriteArrayList

fun interface OnIndicatorPositionChangedListener {
    fun onIndicatorPositionChanged(point: Point)
}

enum class PuckBearing { HEADING, COURSE }

class LocationPuck2D(val withBearing: Boolean)

fun createDefault2DPuck(withBearing: Boolean = false): LocationPuck2D = LocationPuck2D(withBearing)

class LocationComponentPlugin internal constructor(context: Context) {
    var enabled: Boolean = false
        set(value) {
            field = value
            updateTracking()
        }
    var pulsingEnabled: Boolean = false
    var puckBearingEnabled: Boolean = false
    var puckBearing: PuckBearing = PuckBearing.HEADING
    var locationPuck: LocationPuck2D = createDefault2DPuck()

    private val positionListeners = CopyOnWriteArrayList<OnIndicatorPositionChangedListener>()
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val mainHandler = Handler(Looper.getMainLooper())
    private val updates = LocationListener { report(it) }
    private var tracking = false

    fun addOnIndicatorPositionChangedListener(listener: OnIndicatorPositionChangedListener) {
        positionListeners.add(listener)
        updateTracking()
    }

    fun removeOnIndicatorPositionChangedListener(listener: OnIndicatorPositionChangedListener) {
        positionListeners.remove(listener)
        updateTracking()
    }

    private fun report(location: Location) {
        val point = Point.fromLngLat(location.longitude, location.latitude)
        positionListeners.forEach { it.onIndicatorPositionChanged(point) }
    }

    /** Starts updates when enabled with listeners, stops them otherwise; without the permission there is no position. */
    @SuppressLint("MissingPermission")
    private fun updateTracking() {
        val wanted = enabled && positionListeners.isNotEmpty()
        if (wanted == tracking) return
        tracking = false
        if (!wanted) {
            locationManager.removeUpdates(updates)
            return
        }
        val provider = locationManager.getBestProvider(Criteria(), true) ?: return
        try {
            locationManager.requestLocationUpdates(provider, 1000L, 0f, updates, Looper.getMainLooper())
            tracking = true
            val last = locationManager.getProviders(true).mapNotNull { locationManager.getLastKnownLocation(it) }.maxByOrNull { it.time }
            // Delivered on the next main-loop turn, as the real component's first fix is.
            last?.let { mainHandler.post { if (tracking) report(it) } }
        } catch (e: SecurityException) {
            locationManager.removeUpdates(updates)
        }
    }
}

val MapView.location: LocationComponentPlugin
    get() = getPlugin("MAPBOX_LOCATION_COMPONENT_PLUGIN_ID")!!
