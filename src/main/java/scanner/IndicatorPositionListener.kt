package scanner

import com.mapbox.geojson.Point
import com.mapbox.maps.plugin.locationcomponent.OnIndicatorPositionChangedListener
import com.welvefen.safesky.feature.dronescanner.DroneScannerFragment

/** Keeps the user's position on the map as the scanner's last known point. */
class IndicatorPositionListener(private val index: Int, private val fragment: DroneScannerFragment) :
    OnIndicatorPositionChangedListener {
    override fun onIndicatorPositionChanged(point: Point) {
        fragment.viewModel.lastPoint = point
    }
}
