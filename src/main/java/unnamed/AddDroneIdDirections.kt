package unnamed

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.welvefen.safesky.R

/** Where the add-drone-ID screen goes: the device scan, which returns the picked device as the "DroneId" result. */
object AddDroneIdDirections {
    val actionToScan: NavDirections = ActionOnlyNavDirections(R.id.action_add_drone_id_to_scan)
}
