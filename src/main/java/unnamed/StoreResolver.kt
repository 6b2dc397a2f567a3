/*
 * Maps the installer's package name to an AppStore value and back. getInstallerPackage is the
 * inverse of getCurrentStore for the four known stores.
 */
package unnamed

import android.content.Context
import android.os.Build

/**
 * The store that installed the app, from the installer package name; null for any other source.
 */
object StoreResolver {
    fun getCurrentStore(context: Context): AppStore? {
        // Android R and later use getInstallSourceInfo; older versions use the deprecated
        // getInstallerPackageName. Any exception, such as a missing package, becomes a null
        // installer, and so a null store.
        val installer = runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                context.packageManager.getInstallSourceInfo(context.packageName).installingPackageName
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getInstallerPackageName(context.packageName)
            }
        }.getOrNull()
        // The match is exact: a null installer or any package outside these four gives null.
        return when (installer) {
            "com.xiaomi.market" -> AppStore.XiaoMi
            "com.heytap.market" -> AppStore.OppoNew
            "com.oppo.market" -> AppStore.OppoOld
            "com.bbk.appstore" -> AppStore.Vivo
            else -> null
        }
    }

    fun getInstallerPackage(store: AppStore?): String? = when (store) {
        AppStore.XiaoMi -> "com.xiaomi.market"
        AppStore.OppoNew -> "com.heytap.market"
        AppStore.OppoOld -> "com.oppo.market"
        AppStore.Vivo -> "com.bbk.appstore"
        null -> null
    }
}
