package com.welvefen.safesky.scanner

import android.Manifest
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.findNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.welvefen.safesky.R
import com.welvefen.safesky.feature.dronescanner.DroneScannerFragment
import com.welvefen.safesky.feature.dronescanner.ShareFragment
import com.welvefen.safesky.start.AppTestRunner
import com.welvefen.safesky.start.findText
import com.welvefen.safesky.start.idle
import com.welvefen.safesky.start.logIn
import com.welvefen.safesky.start.startToMainScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.device.RemoteIdDrone
import unnamed.DroneScannerIds
import unnamed.MainIds

/** Share of the scan result (issue 10, J10): the share screen of the scanner graph composes its image and saves it. */
@RunWith(AppTestRunner::class)
class ScannerShareTest {
    private val drones = listOf(
        RemoteIdDrone("1581F6N8C2345A001", "60:60:1F:00:00:11", 22.540100, 113.934100, height = 50.0, speed = 5.0),
        RemoteIdDrone("1581F6Z9C2345B002", "60:60:1F:00:00:12", 22.545200, 113.940200, height = 80.0, speed = 10.0),
    )

    private val app get() = RuntimeEnvironment.getApplication()
    private val bluetooth get() = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter

    private fun fragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    @Test
    fun shareComposesTheScanResultForAUserWithoutAvatarAndSavesIt() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(bluetooth).setEnabled(true)
        val main = startToMainScreen()
        logIn(main, "13900001077")
        main.findViewById<BottomNavigationView>(MainIds.bottomNav).selectedItemId = DroneScannerIds.droneScannerNavGraph
        idle()
        val scanner = fragments(main.supportFragmentManager).filterIsInstance<DroneScannerFragment>().single()
        val scans = shadowOf(bluetooth.bluetoothLeScanner).scanCallbacks
        drones.forEach { drone -> scans.forEach { it.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, drone.scanResult()) } }
        idle()
        assertEquals(2, scanner.viewModel.state.value.aircrafts.size)

        // Nothing in the scanner's screens opens the share destination: the test goes there through the graph.
        scanner.findNavController().navigate(R.id.shareFragment)
        idle()
        val share = fragments(main.supportFragmentManager).filterIsInstance<ShareFragment>().single()
        val view = share.requireView()
        val save = view.findViewById<View>(R.id.btn_save)
        repeat(10) { if (view.findViewById<View>(R.id.loading_view).visibility == View.VISIBLE) idle() }

        assertEquals("the preview is composed (the new user has no avatar)", View.GONE, view.findViewById<View>(R.id.loading_view).visibility)
        assertNotNull(view.findViewById<ImageView>(R.id.iv_snapshot).drawable)
        assertEquals("both Remote ID drones are counted", "2", view.findViewById<TextView>(R.id.tv_drone_count).text.toString())

        save.performClick()
        idle(4)
        assertNotNull(findText("分享图已保存至相册"))
        val saved = shadowOf(app.contentResolver).insertStatements.single { it.uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI }
        assertEquals("ssf_sharing_pic", saved.contentValues.getAsString(MediaStore.Images.Media.DISPLAY_NAME))
    }
}
