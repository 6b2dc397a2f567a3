/*
 * Holds the aircraft list shown while scanning and forwards stop requests to AircraftRepository.
 * When the ViewModel is cleared, the repository is released first and its scan is stopped after
 * that.
 */
package com.welvefen.safesky.feature.mydevice.scan

import aircraft.AircraftState
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import repository.AircraftRepository
import java.util.concurrent.atomic.AtomicBoolean

class DeviceScanViewModel(private val aircraftRepository: AircraftRepository) : ViewModel() {
    private var scanJob: Job? = null
    private val mutableAircraftState = MutableStateFlow(AircraftState())

    val aircrafts: StateFlow<AircraftState> = mutableAircraftState.asStateFlow()
    val scanning = AtomicBoolean(false)

    override fun onCleared() {
        aircraftRepository.release()
        aircraftRepository.stopScan()
    }

    fun stopScan() = aircraftRepository.stopScan()

    fun resetAircrafts() {
        var oldValue: AircraftState
        var newValue: AircraftState
        // Compare-and-set loop: if another thread changes the state between the read and the set,
        // it retries until a fresh empty AircraftState is stored.
        do {
            oldValue = mutableAircraftState.value
            newValue = AircraftState()
        } while (!mutableAircraftState.compareAndSet(oldValue, newValue))
    }
}
