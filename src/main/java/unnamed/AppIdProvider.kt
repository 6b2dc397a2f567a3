package unnamed

import android.content.Context

/**
 * The installed version code of the app, or null when it cannot be read.
 */
object AppIdProvider {
    fun getAppId(context: Context): Long? =
        runCatching { ApkUpdateManager.getInstalledVersionCode(context) }.getOrNull()
}
