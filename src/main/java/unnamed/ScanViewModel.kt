/*
 * Holds the injected AircraftScanManager for as long as this ViewModel lives.
 */
package unnamed

import androidx.lifecycle.ViewModel

class ScanViewModel(private val aircraftScanManager: AircraftScanManager) : ViewModel()
