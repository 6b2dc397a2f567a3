package scanner

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.withStarted
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.plugin.annotation.annotations
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationOptions
import com.mapbox.maps.plugin.annotation.generated.createPointAnnotationManager
import com.welvefen.safesky.R
import com.welvefen.safesky.feature.dronescanner.DroneScannerFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation
import unnamed.CameraMode
import unnamed.DroneState
import unnamed.MapStyle

/** The style URI of each map style the style sheet offers. */
internal fun MapStyle.styleUri(): String = when (this) {
    MapStyle.LightCN -> "mapbox://styles/example-user/example-style-id"
    MapStyle.LightUS -> "mapbox://styles/mapbox/light-v11"
    MapStyle.OutdoorsCN, MapStyle.OutdoorsUS -> "mapbox://styles/mapbox/outdoors-v12"
    MapStyle.SatelliteStreetsCN, MapStyle.SatelliteStreetsUS -> "mapbox://styles/mapbox/satellite-streets-v12"
}

/**
 * Draws one scan state: the list, a marker per located aircraft (turned to its track), a marker
 * where each fly path starts, and the camera on the tracked drone. Does nothing without a view.
 */
internal fun showState(fragment: DroneScannerFragment, state: DroneState) {
    val binding = fragment.binding ?: return
    val adapter = binding.droneList.adapter as? DroneListAdapter
    if (adapter != null) {
        adapter.drones = state.aircrafts
        adapter.notifyDataSetChanged()
    }
    binding.droneList.visibility = if (state.aircrafts.isEmpty()) View.INVISIBLE else View.VISIBLE

    val annotations = binding.mapView.annotations
    val drones = fragment.droneTracker ?: annotations.createPointAnnotationManager().also { fragment.droneTracker = it }
    val starts = fragment.flyPathTracker ?: annotations.createPointAnnotationManager().also { fragment.flyPathTracker = it }
    drones.deleteAll()
    fragment.droneMarkers.clear()
    starts.deleteAll()
    fragment.flyPathMarkers.clear()
    val droneIcon = fragment.createMarkerBitmap(R.drawable.ic_scanner_drone, R.dimen.scanner_marker_size, R.dimen.scanner_marker_size)
    val startIcon = fragment.createMarkerBitmap(R.drawable.ic_scanner_path_start, R.dimen.scanner_start_marker_size, R.dimen.scanner_start_marker_size)
    for (aircraft in state.aircrafts) {
        val latitude = aircraft.latitude
        val longitude = aircraft.longitude
        if (droneIcon != null && latitude != null && longitude != null && (latitude != 0.0 || longitude != 0.0)) {
            fragment.droneMarkers[aircraft.uniqueId] = drones.create(
                PointAnnotationOptions()
                    .withPoint(Point.fromLngLat(longitude, latitude))
                    .withIconImage(droneIcon)
                    .withIconRotate(aircraft.trackDirection ?: 0.0)
            )
        }
        // Path points are (latitude, longitude) pairs.
        val start = aircraft.flyPath.firstOrNull()
        if (startIcon != null && start != null) {
            fragment.flyPathMarkers[aircraft.uniqueId] = starts.create(
                PointAnnotationOptions().withPoint(Point.fromLngLat(start.second, start.first)).withIconImage(startIcon)
            )
        }
    }

    val tracked = if (state.cameraMode == CameraMode.Tracking) state.aircrafts.find { it.uniqueId == state.droneId } else null
    val latitude = tracked?.latitude
    val longitude = tracked?.longitude
    fragment.isCameraFollowing = latitude != null && longitude != null
    if (latitude != null && longitude != null) {
        binding.mapView.mapboxMap.setCamera(CameraOptions.Builder().center(Point.fromLngLat(longitude, latitude)).build())
    }
}

/**
 * Run once when the screen is created: asks for the scan permissions at the first start (the answer
 * goes to ScannerCallback 0), then, while the screen is started, follows the scan state. A map style
 * picked in the style sheet after the first state is loaded on the map.
 */
class ScannerStartTask(private val fragment: DroneScannerFragment, private val completion: Continuation<Unit>?) :
    suspend (CoroutineScope) -> Unit {
    private var lastStyle: MapStyle? = null

    override suspend fun invoke(scope: CoroutineScope) {
        fragment.lifecycle.withStarted {
            if (!hasScanPermissions(fragment.requireContext())) fragment.permissionLauncher?.launch(scanPermissions())
        }
        fragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
            launch { fragment.viewModel.state.map { it.satelliteMode }.distinctUntilChanged().collect(fragment.scanStateListener) }
            launch {
                fragment.viewModel.state.map { it.cameraMode == CameraMode.Tracking }.distinctUntilChanged()
                    .collect(fragment.trackingStateListener)
            }
            fragment.viewModel.state.collect { state ->
                val style = lastStyle
                lastStyle = state.style
                if (style != null && style != state.style) fragment.loadMapStyle(state.style.styleUri())
                showState(fragment, state)
            }
        }
    }
}
