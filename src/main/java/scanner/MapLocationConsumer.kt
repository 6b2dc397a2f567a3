/*
 * Moves the map camera to the user's position once, on the first indicator update, then
 * unregisters so later position changes no longer move the camera.
 */
package scanner

import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.plugin.locationcomponent.OnIndicatorPositionChangedListener
import com.mapbox.maps.plugin.locationcomponent.location
import com.welvefen.safesky.feature.dronescanner.DroneScannerFragment

/** Centres the camera on the first position the location component reports, then stops listening. */
class MapLocationConsumer(private val fragment: DroneScannerFragment) : OnIndicatorPositionChangedListener {
    override fun onIndicatorPositionChanged(point: Point) {
        // With no view binding the listener stays registered, so the next position update tries
        // again.
        val binding = fragment.binding ?: return
        binding.mapView.mapboxMap.setCamera(CameraOptions.Builder().center(point).build())
        binding.mapView.location.removeOnIndicatorPositionChangedListener(this)
    }
}
