package scanner

import com.mapbox.geojson.Point
import com.mapbox.maps.plugin.gestures.OnMapClickListener

/** The last map click listener: it leaves every click unhandled. */
class DefaultMapListener : OnMapClickListener {
    override fun onMapClick(point: Point): Boolean = false
}
