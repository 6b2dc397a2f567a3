package com.welvefen.safesky.mydevice

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.welvefen.safesky.R
import com.welvefen.safesky.me.meTab
import com.welvefen.safesky.me.openNext
import com.welvefen.safesky.me.tap
import com.welvefen.safesky.start.AppTestRunner
import com.welvefen.safesky.start.findText
import com.welvefen.safesky.start.idle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import com.welvefen.safesky.me.findView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.device.RemoteIdModule

/** Bluetooth device scan (issue 9): the Remote-ID module stand-in, advertised through Robolectric's LE scanner, is listed. */
@RunWith(AppTestRunner::class)
class DeviceScanTest {

    /** Puts [module] in range: Bluetooth on, its advertisement (with its name) waiting for the next scan. */
    private fun advertise(module: RemoteIdModule) {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION)
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        shadowOf(adapter).setEnabled(true)
        val result = module.scanResult()
        shadowOf(result.device).setName(module.name)
        shadowOf(adapter.bluetoothLeScanner).addScanResult(result)
    }

    @Test
    fun scanFromMyDevicesListsTheModule() {
        advertise(RemoteIdModule("RID-TAG-0901"))
        meTab("13900000901")
        tap("我的设备")
        val devices = openNext() as FragmentActivity
        (devices.supportFragmentManager.fragments.first { it is NavHostFragment } as NavHostFragment).navController.navigate(R.id.action_to_scan)
        idle()
        val list = (findView(R.id.recyclerView) as androidx.recyclerview.widget.RecyclerView).adapter as unnamed.SummaryAdapter
        assertEquals("the module is listed", listOf("RID-TAG-0901"), list.data.map { it.name })
        assertNotNull(findText("发现设备"))
    }
}
