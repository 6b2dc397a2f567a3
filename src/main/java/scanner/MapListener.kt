package scanner

import com.mapbox.geojson.Point
import com.mapbox.maps.plugin.gestures.OnMapClickListener
import com.welvefen.safesky.feature.dronescanner.DroneScannerFragment

/** A tap on the map stops following the tracked drone; the click is left to later listeners. */
class MapListener(private val fragment: DroneScannerFragment, private val index: Int) : OnMapClickListener {
    override fun onMapClick(point: Point): Boolean {
        if (fragment.isTracking) fragment.viewModel.clearDroneId()
        return false
    }
}
