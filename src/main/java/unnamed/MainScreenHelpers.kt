/*
 * Small helpers for the main screen: an error-level log, opening a web link, and reading the app's
 * version code.
 */
package unnamed

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log

/**
 * Writes at ERROR with no throwable through the tagged log's writeLog.
 */
fun logError(tag: String, message: String) {
    writeLog(Log.ERROR, tag, message, null)
}

/** Opens [url] in the browser; without one, a toast says so. */
fun openWebPage(activity: Activity, url: String) {
    try {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    } catch (e: ActivityNotFoundException) {
        // Only ActivityNotFoundException is caught; any other failure of startActivity still
        // propagates.
        activity.showToast("设备不支持跳转网页")
    }
}

object AppInfo {
    fun versionCode(context: Context): Long {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        // longVersionCode exists only from Android P on; before that the int versionCode is
        // widened to Long.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            info.longVersionCode
        } else {
            @Suppress("DEPRECATION")
            info.versionCode.toLong()
        }
    }
}
