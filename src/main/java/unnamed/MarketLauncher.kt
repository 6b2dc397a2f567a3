/*
 * Reports, as a Boolean, whether a market app accepted the intent for this app's own package.
 */
package unnamed

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens the app's page in the device's market app (market:// link).
 */
object MarketLauncher {
    fun getMarket(context: Context, storePackage: String? = null): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // With a package set, only that store may answer; if it is not installed the call returns
        // false.
        if (storePackage != null) intent.setPackage(storePackage)
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
