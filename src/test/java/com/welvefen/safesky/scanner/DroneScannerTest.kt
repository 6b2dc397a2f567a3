/*
 * Tests the drone scanner tab end to end under Robolectric. Two Remote ID drones feed scan results
 * into every LE scan callback the app registered. The tests then read the fragment's view model,
 * list adapter, map annotation trackers and detail fragment to check what was decoded and shown.
 * Helpers open the tab and find fragments anywhere in the fragment tree, including nested ones.
 * Other helpers broadcast frames, format positions for comparison and read the scan-status dialog.
 * Further tests cover the relay over a WebSocket to another user, a guest being sent to login, and
 * the share image being composed and saved.
 */
package com.welvefen.safesky.scanner

import android.Manifest
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.net.wifi.WifiManager
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.core.view.children
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.mapbox.geojson.Point
import com.welvefen.safesky.R
import com.welvefen.safesky.core.model.rid.RidAircraft.FlyStatus
import com.welvefen.safesky.core.model.rid.RidAircraft.UaType
import com.welvefen.safesky.core.model.rid.RidAircraft
import com.welvefen.safesky.core.network.requestbody.DroneIdMiniDataBody
import com.welvefen.safesky.feature.dronescanner.AircraftDetailFragment
import com.welvefen.safesky.feature.dronescanner.DebugLogAdapter
import com.welvefen.safesky.feature.dronescanner.DroneScannerFragment
import com.welvefen.safesky.feature.dronescanner.ScannerLogItem
import com.welvefen.safesky.feature.dronescanner.ShareFragment
import com.welvefen.safesky.feature.login.LoginActivity
import com.welvefen.safesky.feature.main.MainActivity
import com.welvefen.safesky.start.AppTestRunner
import com.welvefen.safesky.start.findText
import com.welvefen.safesky.start.idle
import com.welvefen.safesky.start.idleUntil
import com.welvefen.safesky.start.logIn
import com.welvefen.safesky.start.startToMainScreen
import org.junit.Assert.assertEquals
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import scanner.DroneListAdapter
import stubs.device.RemoteIdDrone
import unnamed.DroneScannerIds
import unnamed.MainIds
import unnamed.ScanStatusDialogFragment
import java.util.Base64
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

/** Drone scanner: the stand-in drones' Remote ID frames reach the scanner tab's list and map, and their details. */
@RunWith(AppTestRunner::class)
class DroneScannerTest {
    /**
     * JUnit 4 builds a new test instance for each test, so the move applied to the first drone
     * does not carry over to other tests.
     */
    private val drones = listOf(
        RemoteIdDrone("1581F6N8C2345A001", "60:60:1F:00:00:01", 22.540100, 113.934100, height = 50.0, speed = 5.0),
        RemoteIdDrone("1581F6Z9C2345B002", "60:60:1F:00:00:02", 22.545200, 113.940200, height = 80.0, speed = 10.0),
    )

    /**
     * Both are getters, so each use reads the current application and its Bluetooth adapter again.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val bluetooth get() = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter

    /** Bluetooth on and the scan permissions granted; the app started, [phone] logged in (none: a guest), the scanner tab tapped. */
    private fun tapScannerTab(phone: String?): MainActivity {
        // Permissions are granted and Bluetooth is enabled before the main screen starts, so the
        // tab can start scanning without prompts.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(bluetooth).setEnabled(true)
        val main: MainActivity = startToMainScreen()
        if (phone != null) logIn(main, phone)
        // Selecting the scanner's nav graph item opens the tab, just as a tap would.
        main.findViewById<BottomNavigationView>(MainIds.bottomNav).selectedItemId = DroneScannerIds.droneScannerNavGraph
        idle()
        return main
    }

    /**
     * `single()` fails unless exactly one scanner fragment exists anywhere in the tree.
     */
    private fun scannerTab(phone: String): DroneScannerFragment =
        fragments(tapScannerTab(phone).supportFragmentManager).filterIsInstance<DroneScannerFragment>().single()

    /**
     * Walks the tree depth first, listing each fragment before its children, so nested fragments
     * and dialogs are found too.
     */
    private fun fragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /** Each drone sends a frame to the app's running LE scans, then the looper runs past the list's 1 s refresh. */
    private fun broadcast(senders: List<RemoteIdDrone> = drones) {
        // The app may register more than one callback, so each drone's result goes to every one of
        // them. With no scan running, `check` fails at once instead of asserting on an empty list.
        val scans = shadowOf(bluetooth.bluetoothLeScanner).scanCallbacks
        check(scans.isNotEmpty()) { "no LE scan running" }
        senders.forEach { drone -> scans.forEach { it.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, drone.scanResult()) } }
        idle()
        idle()
    }

    /** A map position to the 1e-7 degree the frames carry, as text. */
    private fun at(longitude: Double, latitude: Double) = String.format(Locale.US, "%.6f,%.6f", longitude, latitude)
    /**
     * Mapbox's Point exposes longitude and latitude separately, and they are passed in that order.
     */
    private fun at(point: Point) = at(point.longitude(), point.latitude())

    /** Taps 扫描状态 and waits for [status]; returns the dialog's texts, closed with back. */
    private fun scanStatus(scanner: DroneScannerFragment, status: String): List<String> {
        scanner.binding!!.infoButton.performClick()
        idleUntil("扫描状态 shows $status") { findText(status) != null }
        // The dialog is looked up in the scanner's parent manager, where the info button adds it.
        val dialog = fragments(scanner.parentFragmentManager).filterIsInstance<ScanStatusDialogFragment>().single()
        // Only the direct TextView children of the dialog's root are read, in layout order.
        val texts = (dialog.requireView() as ViewGroup).children.filterIsInstance<TextView>().map { it.text.toString() }.toList()
        // A back key-up on the dialog closes it; the test later checks that none is left.
        dialog.requireDialog().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        idle()
        return texts
    }

    @Test
    fun scannerTabListsAndMapsTheDronesAndOpensDetails() {
        val scanner = scannerTab("13900001001")
        // 扫描状态 with the scan stopped and Wi-Fi off, then with both on: each condition as the dialog states it.
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // With Wi-Fi off, the first scan-button click stops the scan that opening the tab started.
        // The first status list therefore shows both conditions off.
        wifi.isWifiEnabled = false
        scanner.binding!!.scanButton.performClick()
        assertEquals(listOf("扫描已停止", "蓝牙扫描未开启", "WLAN 未开启", "WLAN 扫描进行中", "定位服务已开启", "已授予位置权限", "已授予蓝牙权限"),
            scanStatus(scanner, "扫描已停止"))
        wifi.isWifiEnabled = true
        // With Wi-Fi back on, the second click restarts the scan, and the dialog's list flips
        // those two lines.
        scanner.binding!!.scanButton.performClick()
        assertEquals(listOf("扫描正常", "蓝牙扫描已开启", "WLAN 已开启", "WLAN 扫描进行中", "定位服务已开启", "已授予位置权限", "已授予蓝牙权限"),
            scanStatus(scanner, "扫描正常"))
        assertEquals(0, fragments(scanner.parentFragmentManager).filterIsInstance<ScanStatusDialogFragment>().size)
        broadcast()

        // The view model lists the aircraft in the order their first frames arrived.
        val aircraft = scanner.viewModel.state.value.aircrafts.map { it as RidAircraft }
        assertEquals(listOf("1581F6N8C2345A001" to 50.0, "1581F6Z9C2345B002" to 80.0),
            aircraft.map { it.droneData.uasId to it.droneData.height })
        assertEquals(listOf(5.0, 10.0), aircraft.map { it.droneData.horizontalSpeed })
        val list = scanner.binding!!.droneList
        val rows = list.adapter as DroneListAdapter
        // Each row has a product name resolved per drone, in the same order as the view model's
        // list.
        assertEquals("the list shows both drones by model", listOf("DJI Air 3", "DJI Mini 4 Pro"), rows.drones.map { it.productName })
        assertEquals(aircraft.map { it.uniqueId }, rows.drones.map { it.uniqueId })
        assertEquals("one marker a drone, at its position",
            drones.map { at(it.longitude, it.latitude) }, scanner.droneTracker!!.annotations.map { at(it.point) })

        // The first drone moves: its marker follows, its path's start marker stays where it was first seen.
        val start = at(drones[0].longitude, drones[0].latitude)
        // Both coordinates shift by 0.001°, so the new position differs in both the latitude and
        // longitude columns.
        drones[0].move(0.001, 0.001)
        broadcast()
        // The moved drone updates its own row; no new row is added.
        assertEquals(2, rows.drones.size)
        assertEquals(at(drones[0].longitude, drones[0].latitude), at(scanner.droneTracker!!.annotations.first().point))
        // The fly path's first annotation stays at the position where the drone was first seen.
        assertEquals(start, at(scanner.flyPathTracker!!.annotations.first().point))

        // The row's details button opens the drone's details.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        (list.findViewHolderForAdapterPosition(0) as DroneListAdapter.Holder).binding.detailsButton.performClick()
        idle()
        val details = fragments(scanner.requireActivity().supportFragmentManager).filterIsInstance<AircraftDetailFragment>().single()
        val view = details.requireView()
        assertEquals("1581F6N8C2345A001", view.findViewById<android.widget.TextView>(R.id.uas_id_text).text.toString())
        assertEquals("DJI Air 3", view.findViewById<android.widget.TextView>(R.id.product_name_text).text.toString())
        // The detail list mixes several item kinds; only AircraftField items are kept, keyed by
        // their label.
        val fields = (view.findViewById<RecyclerView>(R.id.recycler_view).adapter as DebugLogAdapter).items
            .filterIsInstance<ScannerLogItem.AircraftField>().associate { it.name to it.value }
        assertEquals("50.0 m", fields["相对高度"])
        assertEquals("5.00 m/s", fields["水平速度"])
        // The latitude detail uses six decimals, like `at`, but without the longitude.
        assertEquals(String.format(Locale.US, "%.6f", drones[0].latitude), fields["纬度"])

        // The drone falls silent while the other goes on: past 3 s its details show its age (the code drops no drone).
        Thread.sleep(3500)
        broadcast(drones.drop(1))
        val age = view.findViewById<TextView>(R.id.time_ago_text).text
        assertTrue(age.toString(), Regex("\\d+s 前").matches(age))
        // The silent drone is still listed beside the active one.
        assertEquals(2, scanner.viewModel.state.value.aircrafts.size)
    }

    /** Another signed-in user's client on the stand-in's relay socket, speaking the app's protocol; keeps the drone updates it gets. */
    private class Peer(phone: String) : WebSocketListener() {
        /**
         * onMessage runs on OkHttp's reader thread while the test reads on the main thread, hence
         * a concurrent list.
         */
        val updates = CopyOnWriteArrayList<JsonObject>()
        /**
         * The connection authenticates with the server's sign-in result for `phone`,
         * Base64-encoded into the Authorization query parameter.
         */
        val socket = OkHttpClient().newWebSocket(Request.Builder().url(AppTestRunner.server.webSocketUrl() + "?Authorization=" +
            Base64.getEncoder().encodeToString(AppTestRunner.server.signIn(phone).toByteArray())).build(), this)
        /**
         * Every text frame is parsed as a JSON object; a frame that is not an object would throw
         * on the reader thread.
         */
        override fun onMessage(webSocket: WebSocket, text: String) { updates += JsonParser.parseString(text).asJsonObject }
        /**
         * Only the latest update counts, and it is empty when no update or no
         * "droneIDMiniDataForUser" array has arrived.
         */
        fun drones() = updates.lastOrNull()?.getAsJsonArray("droneIDMiniDataForUser")?.map { it.asJsonObject }.orEmpty()
    }

    /** The relay (J8): the drones a signed-in user scans are uploaded and reach another signed-in user, whose drone the app shows; signed out (a guest), the app opens no socket and uploads none. */
    @Test
    fun scannedDronesAreRelayedToAnotherUserAndAGuestUploadsNone() {
        // The peer connects before the app's user scans, so it is listening when the uploads
        // arrive.
        val peer = Peer("13900001088")
        val scanner = scannerTab("13900001099")
        broadcast()
        // The comparison sorts the received serials but not `drones`, which is already listed in
        // sorted order.
        idleUntil("the other user gets both drones") { peer.drones().map { it["sn"].asString }.sorted() == drones.map { it.serial } }
        val first = peer.drones().single { it["sn"].asString == drones[0].serial }
        // In the upload, the aircraft's uasId equals the serial sent as "sn".
        assertEquals(drones[0].serial, first.getAsJsonObject("aircraft")["uasId"].asString)
        val location = first.getAsJsonObject("location")
        assertEquals(at(drones[0].longitude, drones[0].latitude), at(location["longitude"].asDouble, location["latitude"].asDouble))

        // The other user's upload comes back to the app through the relay: listed, with its data, and on the map.
        val theirs = DroneIdMiniDataBody(aircraft = DroneIdMiniDataBody.Aircraft(aircraftType = "HelicopterOrMultirotor", uasId = "1581F6Z9C2345C003"),
            location = DroneIdMiniDataBody.Location(flyStatus = "Airborne", latitude = 22.55, longitude = 113.95, relativeHeight = 30.0),
            macAddressLong = 3L, sn = "1581F6Z9C2345C003")
        // The upload travels in the same envelope the relay uses, with type "dataUpload" and the
        // body as "data".
        peer.socket.send(Gson().toJson(mapOf("type" to "dataUpload", "data" to theirs)))
        idleUntil("the app lists the other user's drone and maps it at its position") {
            scanner.viewModel.state.value.aircrafts.any { it.uniqueId == theirs.sn } &&
                at(113.95, 22.55) in scanner.droneTracker!!.annotations.map { at(it.point) }
        }
        val relayed = scanner.viewModel.state.value.aircrafts.single { it.uniqueId == theirs.sn } as RidAircraft
        // The relayed strings map onto the model's enums, the relative height becomes the height,
        // and the drone is marked as coming from the server.
        assertEquals(listOf(UaType.HelicopterOrMultirotor, FlyStatus.Airborne, 30.0, true), relayed.droneData.run {
            listOf(uaType, status, height, relayed.optionalData.isDataFromServer) })

        // Signed out (a guest): nothing more is uploaded, and the app's socket, closed, is not opened again.
        (scanner.requireActivity() as MainActivity).appRepo.logout()
        idle()
        // Updates are cleared after logout has run, so only what arrives from now on counts.
        peer.updates.clear()
        // The number of relay sockets after logout is the baseline; two more idles must not change
        // it.
        val sockets = AppTestRunner.server.relaySockets()
        idle(); idle()
        assertEquals("nothing is uploaded once signed out", 0, peer.updates.size)
        assertEquals("a guest opens no relay socket", sockets, AppTestRunner.server.relaySockets())
        // Cancelling releases the peer's connection on the shared server.
        peer.socket.cancel()
    }

    @Test
    fun aGuestIsSentToLoginAndNothingIsScanned() {
        val main = tapScannerTab(null)
        // The login activity is only recorded, not launched, so it is read from the application
        // shadow.
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
        assertEquals(0, fragments(main.supportFragmentManager).filterIsInstance<DroneScannerFragment>().size)
        // No LE scan callback is registered, so a guest scans nothing.
        assertEquals(0, shadowOf(bluetooth.bluetoothLeScanner).scanCallbacks.size)
    }

    /** Share of the scan result (J10): the share screen of the scanner graph composes its image and saves it. */
    @Test
    fun shareComposesTheScanResultForAUserWithoutAvatarAndSavesIt() {
        val scanner = scannerTab("13900001077")
        broadcast()
        assertEquals(2, scanner.viewModel.state.value.aircrafts.size)

        scanner.binding!!.shareButton.performClick()
        idle()
        val share = fragments(scanner.requireActivity().supportFragmentManager).filterIsInstance<ShareFragment>().single()
        val view = share.requireView()
        val save = view.findViewById<View>(R.id.btn_save)
        // Idles at most ten times while the loading view is visible, and stops as soon as it is
        // not.
        repeat(10) { if (view.findViewById<View>(R.id.loading_view).visibility == View.VISIBLE) idle() }

        assertEquals("the preview is composed (the new user has no avatar)", View.GONE, view.findViewById<View>(R.id.loading_view).visibility)
        assertNotNull(view.findViewById<ImageView>(R.id.iv_snapshot).drawable)
        // The count shows both drones broadcast above.
        assertEquals("both Remote ID drones are counted", "2", view.findViewById<TextView>(R.id.tv_drone_count).text.toString())

        save.performClick()
        idle(4)
        assertNotNull(findText("分享图已保存至相册"))
        // Exactly one insert must target the external images URI, and that insert is the saved
        // share image.
        val saved = shadowOf(app.contentResolver).insertStatements.single { it.uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI }
        assertEquals("ssf_sharing_pic", saved.contentValues.getAsString(MediaStore.Images.Media.DISPLAY_NAME))
    }
}
