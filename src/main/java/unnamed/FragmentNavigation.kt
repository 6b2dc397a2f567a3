package unnamed

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

/**
 * Leaves the launch graph for the main screen. Only the launch destination navigates, so a second
 * call after leaving it does nothing.
 */
fun Fragment.navigateOnce() {
    val navController = findNavController()
    if (navController.currentDestination?.id != NavDestinationIds.appLaunchFragment) return
    navController.navigate(NavDestinationIds.actionToMain)
}
