package com.welvefen.safesky.appupdate

import androidx.work.ListenableWorker
import androidx.work.workDataOf
import com.welvefen.safesky.start.AppTestRunner
import com.welvefen.safesky.start.idle
import com.welvefen.safesky.start.startToMainScreen
import com.welvefen.safesky.workers.runWorker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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

/** Issue 17: the update check on the main screen, its sheet, and the APK download with its hash check. */
@RunWith(AppTestRunner::class)
class AppUpdateTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun noNewerVersion() = AppTestRunner.server.setLatestVersion(null, 0)

    private fun download(url: String, sha256: String) = runWorker(
        "com.welvefen.safesky.feature.appupdate.ApkDownloadWorker",
        workDataOf("key_url" to url, "key_version_name" to "9.9.9", "key_expected_sha256" to sha256, "key_target_version_code" to 999L),
    )

    @Test
    fun aNewerVersionShowsTheSheetAndItsApkDownloadsWithAVerifiedHash() {
        AppTestRunner.server.setLatestVersion("9.9.9", 999)
        val main = startToMainScreen()
        idle(20)
        assertNotNull("update sheet", main.supportFragmentManager.findFragmentByTag(AppUpdateBottomSheet.TAG))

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
        assertEquals(ListenableWorker.Result.failure(), download(info.apkDownloadLink, wrong))
        assertTrue(!ApkUpdateManager.getApkFile(app, "9.9.9").exists())

        assertEquals(ListenableWorker.Result.success(), download(info.apkDownloadLink, info.apkSha256Hex))
        ApkUpdateManager.installApk(main, ApkUpdateManager.getApkFile(app, "9.9.9").path, wrong)
        assertEquals("APK安装失败", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun theSameVersionShowsNoSheet() {
        val main = startToMainScreen()
        idle(20)
        assertNull(main.supportFragmentManager.findFragmentByTag(AppUpdateBottomSheet.TAG))
    }
}
