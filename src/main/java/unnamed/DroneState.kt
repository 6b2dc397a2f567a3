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
)
