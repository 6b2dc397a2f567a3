package scanner

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.welvefen.safesky.core.model.BaseAircraft
import com.welvefen.safesky.feature.dronescanner.DroneScannerFragment

/**
 * The scanner's actions on an item or a dialog: 1 opens a drone's details, 2 follows a drone on the
 * map, 5 opens the app's system settings so permissions can be granted, 6 closes the dialog.
 */
class DroneScannerAction(private val fragment: DroneScannerFragment, private val index: Int) : (Any?) -> Unit {
    override fun invoke(item: Any?) {
        when (index) {
            1 -> fragment.openDroneDetails(item as BaseAircraft)
            2 -> fragment.viewModel.trackDrone((item as BaseAircraft).uniqueId)
            5 -> {
                val context = fragment.requireContext()
                fragment.startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
                )
                (item as Dialog).dismiss()
            }
            6 -> (item as Dialog).dismiss()
        }
    }
}
