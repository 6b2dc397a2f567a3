/*
 * Drives the whole app under AppTestRunner to check the airspace sync worker and the fly-zone map.
 * Each test reaches the main screen and runs the sync worker by class name. It then inspects the
 * files under filesDir/airspace-data or the map of the FlyZoneFragment found in the fragment tree.
 * The main looper is idled after the sync and after each click, because the style layers, sheets
 * and camera are read right afterwards.
 */
package com.welvefen.safesky.flyzone

import android.Manifest
import android.os.SystemClock
import android.view.MotionEvent
import androidx.fragment.app.Fragment
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.extension.style.layers.generated.FillLayer
import com.mapbox.maps.extension.style.layers.getLayer
import com.welvefen.safesky.feature.flyzone.AirspaceDetailBottomSheet
import com.welvefen.safesky.feature.flyzone.FlyZoneFragment
import com.welvefen.safesky.feature.flyzone.MapLayerBottomSheet
import com.welvefen.safesky.feature.main.MainActivity
import com.welvefen.safesky.me.tap
import com.welvefen.safesky.start.AppTestRunner
import com.welvefen.safesky.start.findText
import com.welvefen.safesky.start.idle
import com.welvefen.safesky.start.idleUntil
import com.welvefen.safesky.start.setDevicePosition
import com.welvefen.safesky.start.startToMainScreen
import com.welvefen.safesky.workers.runWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The restricted-airspace files the sync worker keeps, and the fly-zone map's layers. */
@RunWith(AppTestRunner::class)
class FlyZoneTest {
    /**
     * Read from the Robolectric application on each access. dir is the folder where the sync
     * leaves one geojson file per region.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val dir get() = File(app.filesDir, "airspace-data")
    /**
     * Each name is the prefix of a file name, a style source id and a fill layer id that the tests
     * check.
     */
    private val regions = listOf("china-mainland", "hong-kong", "macau", "taiwan")

    private fun sync() = runWorker("com.welvefen.safesky.core.data.AirspaceDataSyncWorker")

    /**
     * Searches depth-first through the activity's fragments and every child manager and returns
     * the first FlyZoneFragment. The !! fails the test at once if the map screen is not in the
     * tree.
     */
    private fun flyZone(main: MainActivity): FlyZoneFragment {
        fun find(fragments: List<Fragment>): FlyZoneFragment? = fragments.firstNotNullOfOrNull {
            it as? FlyZoneFragment ?: find(it.childFragmentManager.fragments)
        }
        return find(main.supportFragmentManager.fragments)!!
    }

    @Test
    fun afterConsentTheQueuedSyncDownloadsTheZonesAndTheFlyZoneMapDrawsThemUntilTheLayerSheetHidesThem() {
        val main = startToMainScreen()
        // Reaching the main screen must already have queued exactly one unique work under this
        // name. The test then runs the worker itself instead of waiting for WorkManager.
        val queued = WorkManager.getInstance(app).getWorkInfosForUniqueWork("airspace_data_sync").get()
        assertEquals(1, queued.size)
        assertEquals(ListenableWorker.Result.success(), sync())
        // Exactly one file per region, for example macau-restricted.geojson. Any extra file left
        // in the folder makes the sets differ.
        assertEquals(regions.map { "$it-restricted.geojson" }.toSet(), dir.list()!!.toSet())
        idle()

        val fragment = flyZone(main)
        val style = fragment.binding!!.mapView.mapboxMap.style!!
        for (region in regions) {
            assertTrue("$region zones on the map", style.styleSourceExists("$region-restricted"))
            // For each region, the source is named region-restricted and the fill layer is that id
            // plus -fill, drawn at opacity 0.3 while zones are shown.
            assertEquals(0.3, (style.getLayer("$region-restricted-fill") as FillLayer).fillOpacity)
        }

        fragment.binding!!.legendButton.performClick()
        idle()
        // The layer sheet is looked for in the fragment's own manager first, then in its parent's.
        val sheet = fragment.childFragmentManager.fragments.filterIsInstance<MapLayerBottomSheet>().firstOrNull()
            ?: fragment.parentFragmentManager.fragments.filterIsInstance<MapLayerBottomSheet>().first()
        val toggle = sheet.requireBinding.noFlyZoneToggle
        assertTrue(toggle.isChecked)
        toggle.performClick()
        idle()
        // Turning the toggle off keeps the fill layer and sets its opacity to 0.0, so the same
        // lookup still works. Only macau is checked.
        assertEquals(0.0, (style.getLayer("macau-restricted-fill") as FillLayer).fillOpacity)
    }

    @Test
    fun theSyncSkipsUnchangedFilesAndReplacesAChangedOne() {
        startToMainScreen()
        assertEquals(ListenableWorker.Result.success(), sync())
        val macau = File(dir, "macau-restricted.geojson")
        val hongKong = File(dir, "hong-kong-restricted.geojson")
        val good = macau.readText()
        // A fixed past time. If the second sync rewrote hong-kong's file, its modification time
        // would no longer equal this value.
        val stamp = 1_000_000_000_000L
        hongKong.setLastModified(stamp)
        // Gives macau's file an empty feature collection, so its checksum no longer matches and
        // the next sync must restore the original text.
        macau.writeText("""{"type":"FeatureCollection","features":[]}""")

        assertEquals(ListenableWorker.Result.success(), sync())
        assertEquals("unchanged MD5: not downloaded again", stamp, hongKong.lastModified())
        assertEquals("changed MD5: replaced", good, macau.readText())
        // No macau-restricted.download file may remain after the replacement.
        assertFalse(File(dir, "macau-restricted.download").exists())
    }

    @Test
    fun tappingTheMapOpensTheAirspaceDetailsNoFlyInsideAZoneAndToApplyOutside() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val main = startToMainScreen()
        assertEquals(ListenableWorker.Result.success(), sync())
        idle()
        val fragment = flyZone(main)
        val mapView = fragment.binding!!.mapView
        // Centres on the Macau area at zoom 11 so both tap points below fall inside the view and
        // can be turned into pixels.
        mapView.mapboxMap.setCamera(CameraOptions.Builder().center(Point.fromLngLat(113.60, 22.15)).zoom(11.0).build())

        fun tapAndReadSheet(lng: Double, lat: Double): AirspaceDetailBottomSheet {
            // Converts the point to a screen pixel using the current camera. A down and an up with
            // the same time are then sent at that pixel.
            val at = mapView.mapboxMap.pixelForCoordinate(Point.fromLngLat(lng, lat))
            val time = SystemClock.uptimeMillis()
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                mapView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, at.x.toFloat(), at.y.toFloat(), 0))
            }
            idle()
            // single() fails if more than one detail sheet is present, which is why the first
            // sheet is dismissed and idled before the second tap.
            return fragment.parentFragmentManager.fragments.filterIsInstance<AirspaceDetailBottomSheet>().single()
        }

        // Inside the Macau airport zone (a 4 km circle around 113.5920, 22.1496).
        val inside = tapAndReadSheet(113.5930, 22.1500)
        // The sheet is searched through its own dialog window, not the activity's views.
        assertNotNull(findText(inside.dialog!!.window!!.decorView, "禁止飞行"))
        inside.dismiss()
        idle()

        // 10 km east of it, in no zone: the sheet tells the user to apply.
        val outside = tapAndReadSheet(113.69, 22.15)
        assertNotNull(findText(outside.dialog!!.window!!.decorView, "需申请"))
        // The outside sheet must not also carry the no-fly text.
        assertEquals(null, findText(outside.dialog!!.window!!.decorView, "禁止飞行"))
        assertNotNull("the apply button is shown", findText(outside.dialog!!.window!!.decorView, "空域申请"))
    }

    @Test
    fun theMapCentresOnTheDevicesPositionAndHomeBringsTheCameraBackAfterAPan() {
        val here = Point.fromLngLat(114.17, 22.30)
        // Set before the app starts, so the map's first centring can use this point.
        setDevicePosition(here.latitude(), here.longitude())
        val map = flyZone(startToMainScreen()).binding!!.mapView.mapboxMap
        // Idles until the camera centre equals this exact point.
        idleUntil("the map centres on the device") { map.cameraState.center == here }
        map.setCamera(CameraOptions.Builder().center(Point.fromLngLat(113.60, 22.15)).build())
        // tap clicks the nearest clickable view around the text and then idles, so the camera has
        // already moved when it is compared.
        tap("定位")
        assertEquals(here, map.cameraState.center)
    }
}
