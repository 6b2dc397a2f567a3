/*
 * Navigates into a nested graph by resolving its start destination and handing one new back-stack
 * entry for it to that destination's own navigator. Entries passed to navigate are handled one by
 * one in list order.
 */
package unnamed

import android.os.Bundle

@Navigator.Name("navigation")
public open class NavGraphNavigator(
    private val navigatorProvider: NavigatorProvider
) : Navigator<NavGraph>() {
    override fun navigate(
        entries: List<NavBackStackEntry>,
        navOptions: NavOptions?,
        navigatorExtras: Navigator.Extras?
    ) {
        entries.forEach { entry ->
            navigateTo(entry, navOptions, navigatorExtras)
        }
    }

    override fun createDestination(): NavGraph = NavGraph(this)

    fun navigateTo(entry: NavBackStackEntry, navOptions: NavOptions?, navigatorExtras: Navigator.Extras?) {
        // The cast fails with ClassCastException if the entry's destination is not a NavGraph.
        val startDestination = entry.destination as NavGraph
        val args: Bundle? = entry.arguments
        val nodeId = startDestination.startDestinationId
        val startRoute = startDestination.startDestinationRoute
        // An id of 0 together with a null route means no start destination; it logs and stops.
        if (nodeId == 0 && startRoute == null) {
            NavLog.fail("no start destination defined via app:startDestination for ", startDestination.displayName)
            return
        }

        // A start route takes precedence over the numeric id.
        val start = if (startRoute != null) {
            startDestination.findNode(startRoute, false)
        } else {
            startDestination.findNode(nodeId, false)
        }
        if (start == null) {
            throwInvalidArgument("navigation destination ", startDestination.name, " is not a direct child of this NavGraph")
            return
        }
        val navigator = navigatorProvider.getNavigator<Navigator<*>>(start.navigatorName)
        navigator.navigate(
            listOf(
                state.createBackStackEntry(start, start.addInDefaultArgs(args))
            ),
            navOptions,
            navigatorExtras
        )
    }
}
