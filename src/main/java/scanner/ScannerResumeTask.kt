package scanner

import android.Manifest
import android.content.Context
import android.os.Build
import android.os.Looper
import com.welvefen.safesky.feature.dronescanner.DroneScannerFragment
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import unnamed.PermissionChecks

internal val LOCATION_PERMISSIONS = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

/** What the scan asks for: Bluetooth scanning (Android 12 on) and the location. */
internal fun scanPermissions(): Array<String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
    arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT) + LOCATION_PERMISSIONS
} else {
    LOCATION_PERMISSIONS
}

internal fun hasScanPermissions(context: Context): Boolean =
    PermissionChecks.hasBluetooth(context) && PermissionChecks.hasLocation(context)

/** Location fixes reach the scan every 10 s; asking again with the same callback replaces the request. */
internal fun requestLocationUpdates(fragment: DroneScannerFragment) {
    val request = fragment.locationRequest ?: return
    val callback = fragment.locationClickListener ?: return
    fragment.locationProvider?.requestLocationUpdates(request, callback, Looper.getMainLooper())
}

/**
 * Starts what the screen shows: the aircraft list, the radio and permission flags, the Wi-Fi scan,
 * the Bluetooth scan when Bluetooth is on, and the location fixes.
 */
internal fun startScanning(fragment: DroneScannerFragment) {
    val viewModel = fragment.viewModel
    viewModel.startLoading()
    viewModel.startPolling()
    viewModel.resumeAircraft()
    if (fragment.bluetoothAdapter?.isEnabled == true) viewModel.startAircraft()
    requestLocationUpdates(fragment)
}

/** Run on every resume: with the permissions granted, the scan (re)starts. */
class ScannerResumeTask(private val fragment: DroneScannerFragment, private val completion: Continuation<Unit>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (hasScanPermissions(fragment.requireContext())) startScanning(fragment)
    }
}
