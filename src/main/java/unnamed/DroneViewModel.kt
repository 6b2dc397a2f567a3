/*
 * Holds the drone screen's DroneState in a MutableStateFlow and forwards scan, location and
 * recording commands to AircraftScanManager. Every write to that flow is a compare-and-set retry
 * loop over a copy of the current value, so writers on the main thread and on IO coroutines don't
 * lose each other's fields. Two guarded background jobs feed the state. startLoading collects the
 * repository's channel flow through SnapshotCollector, and startPolling refreshes connectivity and
 * permission flags every second. Each job launches at most once until its stop method resets its
 * flag.
 */
package unnamed

import android.graphics.Bitmap
import android.location.Location
import com.welvefen.safesky.core.model.UserProfile
import com.mapbox.geojson.Point
import java.util.concurrent.atomic.AtomicBoolean
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class DroneViewModel(private val appRepo: AppSessionRepository, private val aircraftRepo: AircraftScanManager) : ViewModel() {
    companion object { private val TAG = DroneViewModel::class.java.simpleName }

    /**
     * Internal rather than private so SnapshotCollector can write aircraft snapshots into it.
     */
    internal val stateFlow: MutableStateFlow<DroneState> = MutableStateFlow(DroneState())
    private val stateSnapshot: StateFlow<DroneState> = stateFlow.asStateFlow()

    private var loadJob: Job? = null
    private var pollJob: Job? = null

    /**
     * Volatile so a point written on one thread is visible to readers on another.
     */
    @Volatile
    var lastPoint: Point? = null

    val state: StateFlow<DroneState> get() = stateSnapshot
    /**
     * Set only by trackDrone and clearDroneId, each of which copies it into the state's droneId.
     */
    var droneId: String = ""
        private set

    /**
     * Each flag makes its start method launch a single job, and it is flipped back by the matching
     * stop method.
     */
    private val loadStarted = AtomicBoolean(false)
    private val pollStarted = AtomicBoolean(false)

    private val profileFlow = appRepo.sessionFlow

    fun userProfile(): UserProfile = appRepo.profileFlow.value

    fun isAircraftConnected(): Boolean = aircraftRepo.isWifiEnabled()

    /**
     * Stops both scans here; the two jobs need no explicit cancel because viewModelScope is
     * cancelled when the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        aircraftRepo.stopWifiScan()
        aircraftRepo.stopBluetoothScan()
    }

    fun stopPolling() {
        // Cancels only if polling was started; pollJob keeps its stale reference until
        // startPolling replaces it.
        if (pollStarted.compareAndSet(true, false)) pollJob?.cancel()
    }

    fun stopLoading() {
        if (loadStarted.compareAndSet(true, false)) {
            loadJob?.cancel()
            // Nulled so no reference to the cancelled job remains.
            loadJob = null
        }
    }

    fun clearDroneId() {
        droneId = ""
        // Retries until no other writer changed the state between the read and the write, then
        // clears the tracked id and returns the camera to Free.
        do {
            val value = stateFlow.value
        } while (!stateFlow.compareAndSet(value, value.copy(droneId = droneId, cameraMode = CameraMode.Free)))
    }

    fun refreshAircraft() {
        aircraftRepo.stopWifiScan()
    }

    fun setCameraMode(cameraMode: CameraMode) {
        do {
            val value = stateFlow.value
        } while (!stateFlow.compareAndSet(value, value.copy(cameraMode = cameraMode)))
    }

    fun setThumbnail(bitmap: Bitmap?) {
        do {
            val value = stateFlow.value
        } while (!stateFlow.compareAndSet(value, value.copy(thumbnail = bitmap)))
    }

    fun updateLocation(location: Location?) {
        aircraftRepo.setLocation(location)
    }

    fun pauseAircraft() {
        aircraftRepo.reset()
    }

    fun resetState() {
        do {
            val value = stateFlow.value
        } while (!stateFlow.compareAndSet(value, value.copy(thumbnail = null)))
    }

    fun setMapStyle(style: MapStyle) {
        do {
            val value = stateFlow.value
        } while (!stateFlow.compareAndSet(value, value.copy(style = style)))
    }

    fun startRecording() {
        aircraftRepo.startRecording()
    }

    fun startAircraft() {
        aircraftRepo.startBluetoothScan()
    }

    fun startPolling() {
        if (pollStarted.compareAndSet(false, true)) {
            pollJob = viewModelScope.launch(
                Dispatchers.IO
            ) {
                // Runs until the job is cancelled; each pass copies six flags read from the
                // repository into one state update.
                while (true) {
                    do {
                        val value = stateFlow.value
                    } while (!stateFlow.compareAndSet(value, value.copy(
                        connectedMode = aircraftRepo.isWifiEnabled(),
                        satelliteMode = aircraftRepo.isBluetoothActive(),
                        terrainMode = aircraftRepo.isWifiActive(),
                        locationProviderEnabled = aircraftRepo.isLocationProviderEnabled(),
                        namesEnabled = aircraftRepo.hasLocationPermission(),
                        labelsEnabled = aircraftRepo.hasBluetoothPermission()
                    )))
                    // One-second period; this suspension is where a cancel from stopPolling or
                    // viewModelScope takes effect.
                    delay(1000L)
                }
            }
        }
    }

    fun startLoading() {
        if (loadStarted.compareAndSet(false, true)) {
            loadJob = viewModelScope.launch(
                Dispatchers.IO
            ) {
                // Sets connectedMode once before the first snapshot arrives.
                do {
                    val value = stateFlow.value
                } while (!stateFlow.compareAndSet(value, value.copy(connectedMode = isAircraftConnected())))
                // Suspends for as long as the channel flow emits; each emission becomes the
                // state's aircraft list through SnapshotCollector.
                aircraftRepo.getChannelFlow().collect(SnapshotCollector(this@DroneViewModel))
            }
        }
    }

    fun trackDrone(droneUniqueId: String) {
        // Stored before the state update so the property and the state carry the same id; the
        // camera switches to Tracking.
        droneId = droneUniqueId
        do {
            val value = stateFlow.value
        } while (!stateFlow.compareAndSet(value, value.copy(droneId = droneId, cameraMode = CameraMode.Tracking)))
    }

    fun resumeAircraft() {
        aircraftRepo.startWifiScan()
    }

    fun stopAircraft() {
        aircraftRepo.stopBluetoothScan()
    }

    fun reset() {
        // Replaces the whole state with defaults; the droneId property keeps its value.
        do {
            val value = stateFlow.value
        } while (!stateFlow.compareAndSet(value, DroneState()))
    }
}
