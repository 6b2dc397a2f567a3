/*
 * WorkManager worker that downloads the update APK named by its input data. It streams the file
 * into a .part file and posts a progress notification each time the percent changes. It then
 * checks the SHA-256 and renames the file into place only on a match. Each failure goes through
 * fail(), which reports device, OS, app ID, target version, network type and reason before
 * returning failure. The finally block always removes the notification, whatever the outcome.
 */
package com.welvefen.safesky.feature.appupdate

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import unnamed.ApkUpdateManager
import unnamed.AppIdProvider
import unnamed.DownloadNotifier
import unnamed.UpdateAnalytics
import java.io.IOException

/**
 * Downloads the update APK into the APK cache (through a .part file), checks its SHA-256 against
 * the expected value and only then gives it its final name. Progress is shown by DownloadNotifier.
 * Network errors ask WorkManager for a retry (up to 3 runs); a wrong hash fails at once.
 */
class ApkDownloadWorker(
    appContext: Context,
    workerParameters: WorkerParameters,
) : CoroutineWorker(appContext, workerParameters) {

    /**
     * Runs on the IO dispatcher because both the network read and the file writes block.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val url = inputData.getString("key_url").orEmpty()
        val versionName = inputData.getString("key_version_name").orEmpty()
        val expectedSha256 = inputData.getString("key_expected_sha256").orEmpty()
        // Null when the input has no Long under this key, and it is reported that way on failure.
        val targetVersionCode =
            if (inputData.hasKeyWithValueOfType("key_target_version_code", Long::class.javaObjectType))
                inputData.getLong("key_target_version_code", 0L) else null
        // A blank URL, version or expected hash fails immediately with no retry.
        if (url.isBlank() || versionName.isBlank() || expectedSha256.isBlank()) {
            return@withContext fail("参数异常", targetVersionCode)
        }
        val context = applicationContext
        val partFile = ApkUpdateManager.getPartFile(context, versionName)
        val apkFile = ApkUpdateManager.getApkFile(context, versionName)
        try {
            // The first notification has no percent yet; it shows before any byte arrives.
            DownloadNotifier.showNotification(context, DownloadNotifier.buildProgressNotification(context, versionName, null, null))
            val request = Request.Builder().url(url).build()
            OkHttpClient().newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP " + response.code)
                val body = response.body ?: throw IOException("empty body")
                // A length of 0 or less, or an unknown length, becomes null, and the bar then has
                // no total.
                val total = body.contentLength().takeIf { it > 0L }
                var downloaded = 0L
                var lastPercent = -1
                body.byteStream().use { input ->
                    partFile.outputStream().use { output ->
                        val buffer = ByteArray(64 * 1024)
                        while (true) {
                            val len = input.read(buffer)
                            if (len < 0) break
                            output.write(buffer, 0, len)
                            downloaded += len
                            val percent = DownloadNotifier.percentOf(downloaded, total)
                            // Only a changed percent is posted again, so the notification is not
                            // flooded.
                            if (percent != null && percent != lastPercent) {
                                lastPercent = percent
                                DownloadNotifier.showNotification(
                                    context,
                                    DownloadNotifier.buildProgressNotification(context, versionName, percent, downloaded to (total ?: 0L)),
                                )
                            }
                        }
                    }
                }
            }
            val actualSha256 = ApkUpdateManager.computeSha256(partFile)
            // Comparison ignores case and surrounding spaces in the expected value, so an
            // upper-case hex hash still matches.
            if (!actualSha256.equals(expectedSha256.trim(), ignoreCase = true)) {
                // The unverified file is removed, and this result is a failure, not a retry.
                partFile.delete()
                return@withContext fail("APK Hash 校验失败", targetVersionCode)
            }
            // Clears any earlier file with the final name, so the rename has a free target.
            apkFile.delete()
            if (!partFile.renameTo(apkFile)) {
                partFile.delete()
                return@withContext fail("APK 文件保存失败", targetVersionCode)
            }
            Result.success()
        } catch (e: IOException) {
            partFile.delete()
            // runAttemptCount starts at 0, so runs 0 and 1 retry and run 2 fails: at most three
            // runs. The partial file is deleted before every retry.
            if (runAttemptCount < 2) Result.retry() else fail("下载失败：" + (e.message ?: e::class.simpleName), targetVersionCode)
        } finally {
            DownloadNotifier.cancelNotification(context)
        }
    }

    /**
     * Every failure path both reports to analytics and returns Result.failure().
     */
    private fun fail(reason: String, targetVersionCode: Long?): Result {
        // Joins the non-blank parts; an empty manufacturer leaves just the model.
        val deviceModel = listOf(Build.MANUFACTURER, Build.MODEL).filter { it.isNotBlank() }.joinToString(" ")
        UpdateAnalytics.instance.reportDownloadFailed(
            deviceModel,
            "${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})",
            AppIdProvider.getAppId(applicationContext),
            targetVersionCode,
            networkType(),
            reason,
        )
        return Result.failure()
    }

    private fun networkType(): String {
        // Gives "unknown" without the service and "none" with no active network. Otherwise it
        // returns wifi, cellular or other, with Wi-Fi checked first.
        val cm = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return "unknown"
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return "none"
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            else -> "other"
        }
    }
}
