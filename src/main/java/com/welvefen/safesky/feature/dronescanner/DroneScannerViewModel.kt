/*
 * Holds the scanner screen's UI state in a StateFlow and forwards scan control to the aircraft
 * repository. Each mutator replaces the state through MutableStateFlow.update with a copied
 * DroneScannerUiState, so concurrent updates are not lost. Observers get only the read-only
 * uiState. Clearing the view model stops both the Wi-Fi and the Bluetooth scan in the repository.
 */
package com.welvefen.safesky.feature.dronescanner

import androidx.lifecycle.ViewModel

import com.mapbox.geojson.Point

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import repository.AircraftRepository
import repository.AppRepository

import scanner.CameraMode
import scanner.DroneScannerUiState
import scanner.MapStyle

import task.WifiScanTask

import wifi.WifiScanner

class DroneScannerViewModel(
    val appRepo: AppRepository, val aircraftRepo: AircraftRepository
) : ViewModel() {

    val mutableUiState = MutableStateFlow(DroneScannerUiState())
    val uiState: StateFlow<DroneScannerUiState> = mutableUiState.asStateFlow()
    var selectedDroneUniqueId = ""
    val scanActive = AtomicBoolean(false)

    var scanJob: Job? = null
    val trackingActive = AtomicBoolean(false)

    var trackingJob: Job? = null

    @Volatile
    var lastLocation: Point? = null

    val appState = appRepo.appState

    override fun onCleared() {
        aircraftRepo.stopWifiScan()
        aircraftRepo.stopBluetoothScan()
    }

    fun setMapStyle(style: MapStyle) {
        mutableUiState.update { it.copy(mapStyle = style) }
    }

    fun selectDrone(droneUniqueId: String) {
        this.selectedDroneUniqueId = droneUniqueId
        // The camera switches to tracking in the same update that records the selection, so
        // observers never see one change without the other.
        mutableUiState.update {
            it.copy(selectedDroneUniqueId = this.selectedDroneUniqueId, cameraMode = CameraMode.Tracking)
        }
    }

    fun startWifiScan() {
        val wifiRepo = aircraftRepo
        // compareAndSet lets only the first of several concurrent or repeated calls start the
        // scanner; the flag lives in the repository, so it also blocks a second start from any
        // other caller.
        if (!wifiRepo.isWifiScanning.compareAndSet(false, true)) {
            // The wifi scanner is already running.
        } else {
            val scanner = wifiRepo.lazyWifiScanner.value as WifiScanner

            scanner.scanHandle = WifiScanTask(scanner).start()
            wifiRepo.collectWifiAircraft()
        }
    }

    fun setFreeCameraMode() {
        mutableUiState.update { it.copy(cameraMode = CameraMode.Free) }
    }
}
