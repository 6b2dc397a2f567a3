/*
 * Tests the one-click sky scan that replaces the scanner tab in the bottom navigation when a
 * server flag is on. The flow runs from a tap on the nav item, through the camera intent and a
 * hand-written JPEG at the output URI, to the OneClickScanSkyActivity that the app starts. That
 * activity is then launched by hand and waited on until its satellite counts, weather line and
 * share card are filled. The second test turns the flag off on the shared server and checks that
 * the tabs swap back. It restores the flag in `finally`, because other tests expect it on.
 */
package com.welvefen.safesky.oneclick

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.welvefen.safesky.R
import com.welvefen.safesky.feature.dronescanner.OneClickScanSkyActivity
import com.welvefen.safesky.start.AppTestRunner
import com.welvefen.safesky.start.idle
import com.welvefen.safesky.start.idleUntil
import com.welvefen.safesky.start.logIn
import com.welvefen.safesky.start.startActivity
import com.welvefen.safesky.start.startToMainScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.DroneScannerIds
import unnamed.MainIds

/** One-click "scan the sky": the flagged bottom-nav item, the photo, the satellite and weather scan, the share card. */
@RunWith(AppTestRunner::class)
class OneClickScanTest {

    @Test
    fun theItemTakesAPhotoAndTheScanComposesTheShareCard() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        // The last known fix is set before the main screen starts, so it is already there whenever
        // the app asks for it.
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLastKnownLocation(
            LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 22.54; longitude = 114.06; time = System.currentTimeMillis() },
        )
        val main = startToMainScreen()
        logIn(main, "13900001301")
        val nav = main.findViewById<BottomNavigationView>(MainIds.bottomNav)
        // With the flag on, the one-click item replaces the scanner tab; the second test checks
        // the reverse.
        assertTrue("one-click item shown", nav.menu.findItem(MainIds.oneClickScanItem).isVisible)
        assertFalse("scanner tab hidden", nav.menu.findItem(DroneScannerIds.droneScannerNavGraph).isVisible)
        // Drains the intents started so far, so the searches below only see what the tap on the
        // nav item starts.
        while (shadowOf(app).nextStartedActivity != null) Unit

        nav.findViewById<View>(MainIds.oneClickScanItem).performClick()
        idle()
        // The scanner tab asks for its own permissions on the way; the camera intent follows.
        val camera = generateSequence { shadowOf(main).nextStartedActivityForResult?.intent }
            .firstOrNull { it.action == MediaStore.ACTION_IMAGE_CAPTURE } ?: error("no camera intent")
        // The camera writes its photo to the FileProvider URI it was handed.
        @Suppress("DEPRECATION") val output = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // Writes a real 64×48 JPEG at quality 90 to the output URI, so the app finds a decodable
        // photo when the result arrives.
        app.contentResolver.openOutputStream(output)!!.use {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        // The result Intent is empty, so the photo can only be found at the URI that was handed to
        // the camera.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, Intent())
        idle()

        // `first` throws NoSuchElementException if the intents run out before the scan activity is
        // found.
        val started = generateSequence { shadowOf(app).nextStartedActivity }
            .first { it.component?.className == OneClickScanSkyActivity::class.java.name }
        // Robolectric records the started intent but does not launch it, so the activity is built
        // from that intent here.
        val scan = startActivity(started)
        fun text(id: Int) = scan.findViewById<TextView>(id).text.toString()
        idleUntil("scan finished") { text(R.id.tv_status) == "扫描完成" }
        // Each satellite system line is its name, the label and a whole-number count, matched in
        // full.
        for ((id, name) in listOf(R.id.tv_gps to "GPS", R.id.tv_glonass to "GLONASS", R.id.tv_galileo to "伽利略", R.id.tv_beidou to "北斗")) {
            assertTrue(text(id), Regex("$name 可见卫星：\\d+").matches(text(id)))
        }
        // The weather fields are separated by ideographic spaces. The wind speed must be an
        // integer, while the UV and Kp indices may have decimals.
        assertTrue(text(R.id.tv_weather), Regex("风速：\\d+m/s　紫外线指数：[\\d.]+　Kp指数：[\\d.]+").matches(text(R.id.tv_weather)))
        assertEquals("扫描完成", text(R.id.tv_status))
        assertNotNull("share card shown", scan.findViewById<android.widget.ImageView>(R.id.iv_share_card).drawable)
        // The save button reports its result only through a toast.
        scan.findViewById<View>(R.id.btn_save).performClick()
        assertEquals("分享图已保存至相册", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun withTheFlagOffTheItemIsHidden() {
        // The flag is changed on the server before the main screen starts, because visibility is
        // checked right after start.
        AppTestRunner.server.setOneClickScanSkyEnabled(false)
        try {
            val main = startToMainScreen()
            val nav = main.findViewById<BottomNavigationView>(MainIds.bottomNav)
            assertFalse("one-click item hidden", nav.menu.findItem(MainIds.oneClickScanItem).isVisible)
            assertTrue("scanner tab shown", nav.menu.findItem(DroneScannerIds.droneScannerNavGraph).isVisible)
        } finally {
            // Restoring the flag in `finally` keeps it on for later tests, even when an assertion
            // above fails.
            AppTestRunner.server.setOneClickScanSkyEnabled(true)
        }
    }
}
