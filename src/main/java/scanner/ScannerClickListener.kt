/*
 * Dispatches each scanner button tap, chosen by the index given at construction, to the fragment's
 * view model, launchers, map camera, bottom sheet or navigation. Permission and Bluetooth-enable
 * requests are only launched here. Their answers arrive later through result callbacks, not
 * through this listener.
 */
package scanner

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.view.View
import androidx.navigation.fragment.findNavController
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.mapbox.maps.CameraOptions
import com.welvefen.safesky.feature.dronescanner.DroneScannerFragment
import unnamed.PermissionChecks
import com.welvefen.safesky.R

/**
 * The scanner's buttons: 0 free camera, 1 back to the user's position, 2 the scan status dialog,
 * 3 start or stop the Bluetooth scan, 4 (the scan card) opens or folds the drone list, 5 the share screen.
 */
class ScannerClickListener(private val fragment: DroneScannerFragment, private val index: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (index) {
            0 -> fragment.viewModel.clearDroneId()
            1 -> {
                // Without location permission the tap only asks for it, and the camera does not
                // move until a later tap.
                if (!PermissionChecks.hasLocation(fragment.requireContext())) {
                    fragment.locationSettingsLauncher?.launch(LOCATION_PERMISSIONS)
                    return
                }
                // With no fix yet the tap does nothing, and tracking is not left either.
                val point = fragment.viewModel.lastPoint ?: return
                fragment.viewModel.clearDroneId()
                fragment.binding?.mapView?.mapboxMap?.setCamera(CameraOptions.Builder().center(point).build())
            }
            2 -> fragment.findNavController().navigate(R.id.scanStatusDialogFragment)
            // The order matters: a running scan is stopped whatever the permissions are. Otherwise
            // permissions are requested first, then Bluetooth is asked to switch on, and the scan
            // starts directly only when both are in place.
            3 -> when {
                fragment.isScanning -> fragment.viewModel.stopAircraft()
                !hasScanPermissions(fragment.requireContext()) -> fragment.permissionLauncher?.launch(scanPermissions())
                fragment.bluetoothAdapter?.isEnabled != true ->
                    fragment.bluetoothEnableLauncher?.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
                else -> fragment.viewModel.startAircraft()
            }
            4 -> {
                val behavior = fragment.bottomSheetBehavior ?: return
                behavior.state = if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                    BottomSheetBehavior.STATE_COLLAPSED
                } else {
                    BottomSheetBehavior.STATE_EXPANDED
                }
            }
            5 -> fragment.findNavController().navigate(R.id.shareFragment)
        }
    }
}
