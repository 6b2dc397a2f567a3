package scanner

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.welvefen.safesky.feature.dronescanner.DroneScannerFragment
import unnamed.DroneScannerIds

/** When another screen of the scanner graph opens, the drone list sheet is folded down. */
class DestinationChangedListener(private val fragment: DroneScannerFragment, private val index: Int) :
    NavController.OnDestinationChangedListener {
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        if (destination.id != DroneScannerIds.droneScannerFragment) {
            fragment.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }
}
