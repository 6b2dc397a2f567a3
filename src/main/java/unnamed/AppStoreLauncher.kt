package unnamed

import android.content.Context

/**
 * Opens the app's page in the store that installed it, else in any market app.
 */
object AppStoreLauncher {
    fun getAppStore(context: Context): Boolean {
        val storePackage = StoreResolver.getInstallerPackage(StoreResolver.getCurrentStore(context))
        return MarketLauncher.getMarket(context, storePackage) ||
            (storePackage != null && MarketLauncher.getMarket(context))
    }
}
