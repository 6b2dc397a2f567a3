/*
 * Checks the in-app update flow. AppTestRunner.server.setLatestVersion decides which version the
 * main screen is offered, and the tests watch for the AppUpdateBottomSheet fragment by its tag.
 * They run ApkDownloadWorker through runWorker to check that the downloaded APK's SHA-256 is
 * verified. The @After reset makes the server offer no newer version again, so an offer set by one
 * test does not reach the next.
 */
package com.welvefen.safesky.appupdate

import android.Manifest
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.welvefen.safesky.R
import com.welvefen.safesky.feature.main.MainActivity
import com.welvefen.safesky.start.AppTestRunner
import com.welvefen.safesky.start.idle
import com.welvefen.safesky.start.idleUntil
import com.welvefen.safesky.start.launchApp
import com.welvefen.safesky.start.startToMainScreen
import com.welvefen.safesky.start.windowRoots
import com.welvefen.safesky.workers.runWorker
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.ApkUpdateManager
import unnamed.AppUpdateBottomSheet
import unnamed.AppUpdateViewModel
import unnamed.ConfirmDialog

/** The update check on the main screen, its sheet, and the APK download with its hash check. */
@RunWith(AppTestRunner::class)
class AppUpdateTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun noNewerVersion() = AppTestRunner.server.setLatestVersion(null, 0)

    /**
     * Runs the worker by class name with its input keys; the version name is 9.9.9 in every call,
     * so getApkFile(app, "9.9.9") finds its output whatever version the server offers.
     */
    private fun download(url: String, sha256: String) = runWorker(
        "com.welvefen.safesky.feature.appupdate.ApkDownloadWorker",
        workDataOf("key_url" to url, "key_version_name" to "9.9.9", "key_expected_sha256" to sha256, "key_target_version_code" to 999L),
    )

    @Test
    fun aNewerVersionShowsTheSheetAndItsApkDownloadsWithAVerifiedHash() {
        AppTestRunner.server.setLatestVersion("9.9.9", 999)
        val main = startToMainScreen()
        idleUntil("update sheet") { main.supportFragmentManager.findFragmentByTag(AppUpdateBottomSheet.TAG) != null }

        // The link and hash come from the main screen's AppUpdateViewModel, so they are the ones
        // the server offered; the !! needs the version check to have finished.
        val info = androidx.lifecycle.ViewModelProvider(main)[AppUpdateViewModel::class.java].updateState.value.versionInfo!!
        assertEquals(ListenableWorker.Result.success(), download(info.apkDownloadLink, info.apkSha256Hex))
        val apk = ApkUpdateManager.getApkFile(app, "9.9.9")
        assertTrue(apk.length() > 0)
        assertEquals(info.apkSha256Hex, ApkUpdateManager.computeSha256(apk))
    }

    @Test
    fun aWrongHashIsRefusedByTheDownloadAndByTheInstall() {
        AppTestRunner.server.setLatestVersion("9.9.9", 999)
        val main = startToMainScreen()
        val info = androidx.lifecycle.ViewModelProvider(main)[AppUpdateViewModel::class.java].updateState.value.versionInfo!!
        val wrong = "0".repeat(64)
        // With this expected hash the worker returns failure and no APK file is kept.
        assertEquals(ListenableWorker.Result.failure(), download(info.apkDownloadLink, wrong))
        assertTrue(!ApkUpdateManager.getApkFile(app, "9.9.9").exists())

        assertEquals(ListenableWorker.Result.success(), download(info.apkDownloadLink, info.apkSha256Hex))
        // The APK on disk is now complete, but installApk checks it against the given hash: it
        // shows the APK安装失败 toast and starts no installer activity.
        ApkUpdateManager.installApk(main, ApkUpdateManager.getApkFile(app, "9.9.9").path, wrong)
        assertEquals("APK安装失败", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun theSameVersionShowsNoSheet() {
        val main = startToMainScreen()
        // Twenty idle rounds give the check time to answer; with no newer version no sheet is
        // added.
        idle(20)
        assertNull(main.supportFragmentManager.findFragmentByTag(AppUpdateBottomSheet.TAG))
    }

    /** The main screen after a first start, with the picture popup (shown once a JVM) closed so the sheet can follow. */
    private fun mainScreenWithSheet(): Pair<MainActivity, AppUpdateBottomSheet> {
        val main = startToMainScreen()
        fun sheet() = main.supportFragmentManager.findFragmentByTag(AppUpdateBottomSheet.TAG) as AppUpdateBottomSheet?
        idleUntil("update sheet") {
            // Each round closes the picture popup if a window shows it, looking up closeButton
            // from the root of the view holding pictureImage, then checks for the sheet.
            windowRoots().firstNotNullOfOrNull { it.findViewById<View>(R.id.pictureImage)?.rootView?.findViewById<View>(R.id.closeButton) }?.performClick()
            sheet() != null
        }
        return main to sheet()!!
    }

    @Test
    fun laterSnoozesTheVersionSoTheNextStartOffersNothing() {
        AppTestRunner.server.setLatestVersion("9.9.8", 998)
        val (main, sheet) = mainScreenWithSheet()
        // download_button dismisses the sheet; the relaunch below shows that the version is then
        // not offered again.
        sheet.requireView().findViewById<View>(R.id.download_button).performClick()
        idle()
        assertNull(main.supportFragmentManager.findFragmentByTag(AppUpdateBottomSheet.TAG))

        val next = launchApp() as MainActivity
        idle(20)
        assertNull("snoozed version offered again", next.supportFragmentManager.findFragmentByTag(AppUpdateBottomSheet.TAG))
    }

    @Test
    fun updateAsksForTheNotificationPermissionThenDownloads() {
        AppTestRunner.server.setLatestVersion("9.9.7", 997)
        // Notifications are turned off so the update action has to ask for the permission first.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val (main, sheet) = mainScreenWithSheet()
        sheet.requireView().findViewById<View>(R.id.action_button).performClick()
        idle()
        // The rationale dialog comes first, found by its fragment tag; its positive button leads
        // to the system permission request.
        val rationale = main.supportFragmentManager.findFragmentByTag("notification_permission_rationale") as ConfirmDialog
        (rationale.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()

        val request = shadowOf(main).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions)
        // The grant is delivered by calling onRequestPermissionsResult with the recorded request
        // code, which then starts the download.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()
        assertEquals("开始下载安装包", ShadowToast.getTextOfLatestToast())
        // The download is queued as unique work named after the version name.
        assertTrue(WorkManager.getInstance(app).getWorkInfosForUniqueWork("apk_download_9.9.7").get().isNotEmpty())
    }
}
