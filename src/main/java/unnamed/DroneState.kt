package unnamed

import android.graphics.Bitmap
import com.welvefen.safesky.core.model.BaseAircraft

/**
 * Scanner screen state held by DroneViewModel: the aircraft seen, the tracked drone, the camera and
 * map style, the map thumbnail, and the radio, location and permission flags polled each second.
 */
data class DroneState(
    val aircrafts: List<BaseAircraft> = emptyList(),
    val lastRefresh: Long = 0L,
    val droneId: String = "",
    val cameraMode: CameraMode = CameraMode.Free,
    val style: MapStyle = MapStyle.LightCN,
    val thumbnail: Bitmap? = null,
    val connectedMode: Boolean = false,
    val satelliteMode: Boolean = false,
    val terrainMode: Boolean = false,
    val locationProviderEnabled: Boolean = false,
    val namesEnabled: Boolean = false,
    val labelsEnabled: Boolean = false,
) {
    // The scan status dialog's conditions: the Bluetooth scan, Wi-Fi on, the Wi-Fi scan paused, location, permissions.
    val isDroneConnected get() = satelliteMode
    val isAircraftConnected get() = connectedMode
    val isPaused get() = !terrainMode
    val isGpsReady get() = locationProviderEnabled
    val isSignalOk get() = namesEnabled
    val isReady get() = labelsEnabled
}
