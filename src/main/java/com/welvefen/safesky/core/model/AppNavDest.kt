/*
 * Lists where the app can navigate: six fixed module destinations, plus an update dialog that
 * carries its own download and version details.
 */
package com.welvefen.safesky.core.model

sealed class AppNavDest {
    data object AppLaunchModule : AppNavDest()
    data object FlyZoneModule : AppNavDest()
    data object LoginModule : AppNavDest()
    data object ShoppingModule : AppNavDest()
    data object ScannerModule : AppNavDest()
    data object SettingsModule : AppNavDest()

    data class AppUpdateDialog(
        val downloadUrl: String,
        val fileName: String,
        val forceUpdate: Boolean,
        val versionName: String
    ) : AppNavDest()
}
