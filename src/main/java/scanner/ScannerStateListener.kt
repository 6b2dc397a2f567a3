package scanner

import com.welvefen.safesky.R
import com.welvefen.safesky.feature.dronescanner.DroneScannerFragment
import kotlinx.coroutines.flow.FlowCollector

/**
 * Receives the scan state (0: the Bluetooth scan runs) or the tracking state (1: the camera follows a
 * drone). While a drone is tracked, back returns the camera to free mode.
 */
class ScannerStateListener(private val fragment: DroneScannerFragment, private val index: Int) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        when (index) {
            0 -> {
                fragment.isScanning = value
                fragment.binding?.scanButton?.setText(if (value) R.string.scanner_stop_scan else R.string.scanner_start_scan)
            }
            else -> {
                fragment.isTracking = value
                fragment.bluetoothStateReceiver.isEnabled = value
            }
        }
    }
}
