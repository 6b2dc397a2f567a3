package com.welvefen.safesky.mydevice

import android.Manifest
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.content.ComponentName
import android.content.Intent
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.welvefen.safesky.core.data.BluetoothLeService
import com.welvefen.safesky.feature.mydevice.gatt.RidGattFragment
import com.welvefen.safesky.feature.mydevice.gatt.OidGattFragment
import com.welvefen.safesky.feature.mydevice.scan.DeviceScanFragment
import com.welvefen.safesky.feature.mydevice.gatt.GattViewModel
import com.welvefen.safesky.core.model.apimodel.device.BindDroneResponse
import org.robolectric.Robolectric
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
import com.welvefen.safesky.start.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import com.welvefen.safesky.me.findView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.device.RemoteIdModule

/**
 * Bluetooth device scan and GATT settings: the Remote-ID module stand-in, advertised through Robolectric's LE
 * scanner, is listed; opening it connects through the app's BluetoothLeService to the module's GATT service.
 */
/** Puts [module] in range: Bluetooth on, its advertisement (with its name) waiting for the next scan. */
fun advertise(module: RemoteIdModule) {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION)
    val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    shadowOf(adapter).setEnabled(true)
    val result = module.scanResult()
    shadowOf(result.device).setName(module.name)
    shadowOf(adapter.bluetoothLeScanner).addScanResult(result)
}

@RunWith(AppTestRunner::class)
class DeviceScanTest {

    @Test
    fun scanFromMyDevicesListsTheModule() {
        advertise(RemoteIdModule("RID-TAG-0901"))
        meTab("13900000901")
        tap("我的设备")
        openNext()
        menu("扫描设备")
        val list = (findView(R.id.recyclerView) as androidx.recyclerview.widget.RecyclerView).adapter as unnamed.SummaryAdapter
        assertEquals("the module is listed", listOf("RID-TAG-0901"), list.data.map { it.name })
        assertNotNull(findText("发现设备"))
    }

    /** Lets bindService hand out the app's BluetoothLeService, as Android would for the manifest's service. */
    private fun offerLeService() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, BluetoothLeService::class.java)
        val service = Robolectric.buildService(BluetoothLeService::class.java, intent).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, BluetoothLeService::class.java), service.onBind(intent))
    }

    /**
     * Puts [module] behind the GATT client the app opens to it: its service is discoverable, and writes and reads
     * reach the module (Robolectric's BluetoothGatt echoes them otherwise), which answers with what it keeps.
     */
    private var readsAnswered = 0

    private fun serveGatt(module: RemoteIdModule) = shadowOf(module.device).setGattConnectionInterceptor { gatt ->
        val shadow = shadowOf(gatt)
        shadow.addDiscoverableService(module.gattService().apply { characteristics.forEach { it.setValue(module.read(it.uuid)) } })
        val app = shadow.gattCallback
        shadow.setGattCallback(object : BluetoothGattCallback() {
            override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) = app.onConnectionStateChange(g, status, newState)
            override fun onServicesDiscovered(g: BluetoothGatt, status: Int) = app.onServicesDiscovered(g, status)
            override fun onMtuChanged(g: BluetoothGatt, mtu: Int, status: Int) = app.onMtuChanged(g, mtu, status)
            override fun onDescriptorWrite(g: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) = app.onDescriptorWrite(g, d, status)
            override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) =
                app.onCharacteristicWrite(g, c, if (module.write(c.uuid, c.value)) BluetoothGatt.GATT_SUCCESS else BluetoothGatt.GATT_FAILURE)
            override fun onCharacteristicRead(g: BluetoothGatt, c: BluetoothGattCharacteristic, value: ByteArray, status: Int) {
                c.setValue(module.read(c.uuid))
                readsAnswered++
                app.onCharacteristicRead(g, c, c.value, status)
            }
            // The shadow reports each read through both overloads; the one above answers.
            @Deprecated("") override fun onCharacteristicRead(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {}
        })
    }

    private fun fragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /** From my devices, [phone] scans, taps [module] in the list, and the module accepts the GATT connection. */
    private fun openModule(module: RemoteIdModule, phone: String): RidGattFragment {
        advertise(module)
        offerLeService()
        serveGatt(module)
        meTab(phone)
        tap("我的设备")
        val devices = openNext() as FragmentActivity
        (devices.supportFragmentManager.fragments.first { it is NavHostFragment } as NavHostFragment).navController.navigate(R.id.action_to_scan)
        idle()
        val list = findView(R.id.recyclerView) as RecyclerView
        val exactly = { size: Int -> android.view.View.MeasureSpec.makeMeasureSpec(size, android.view.View.MeasureSpec.EXACTLY) }
        list.measure(exactly(1000), exactly(2000)); list.layout(0, 0, 1000, 2000)
        val row = list.findViewHolderForAdapterPosition(0)
            ?: error("no row: ${list.adapter?.itemCount} items, ${list.childCount} shown, ${list.layoutManager}, ${list.isAttachedToWindow}")
        row.itemView.performClick()
        idle()

        // The module accepts the connection; the app discovers its service and reads its fields.
        shadowOf(shadowOf(module.device).bluetoothGatts.last()).notifyConnection(module.address)
        idle(); idle()
        return fragments(devices.supportFragmentManager).filterIsInstance<RidGattFragment>().single()
    }

    @Test
    fun openingTheModuleConnectsShowsItsFieldsAndWritesTheUasId() {
        // What the module already holds in 0xEE01: UAS ID (20), operator ID (8), UA type, ID type, broadcast.
        val module = RemoteIdModule("RID-TAG-0902", "11:22:33:44:55:02", "1581F6N8C2345A000001OP123456211")
        val gatt = openModule(module, "13900000902")
        assertEquals("1581F6N8C2345A000001", gatt.binding.chipLabel.text.toString())
        assertEquals("OP123456", gatt.binding.footerLabel.text.toString())
        // Each read the module answers reaches the app's receivers once.
        val readResults = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents
            .count { it.action == "com.welvefen.core.data.ACTION_GATT_CHARA_RAW_DATA" }
        assertEquals(readsAnswered, readResults)

        // A new UAS ID typed in the edit dialog is uppercased and written to the module, behind the "2074" prefix.
        gatt.binding.chipContainer.performClick()
        idle()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.field_edit_text)!!.setText("1581f6n8c2345a000009")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf(RemoteIdModule.UAS_ID_UUID to "2074" + "\u0000".repeat(11) + "1581F6N8C2345A000009"),
            module.writes.map { it.first to String(it.second, Charsets.ISO_8859_1) })
        // The app re-reads 0xEE01 after the write: the screen shows the new UAS ID, the operator ID is kept.
        idle()
        assertEquals("1581F6N8C2345A000009", gatt.binding.chipLabel.text.toString())
        assertEquals("OP123456", gatt.binding.footerLabel.text.toString())
    }

    @Test
    fun bindingTheModuleToADroneAndUnbindingIt() {
        val module = RemoteIdModule("RID-TAG-0903", "11:22:33:44:55:03", "1581F6N8C2345A000003OP123456211")
        val gatt = openModule(module, "13900000903")
        val tagSn = gatt.binding.chipLabel.text.toString()
        // The GATT screen's view model, as the graph's factory builds it, against the backend stand-in.
        val model = androidx.lifecycle.ViewModelProvider(gatt)[GattViewModel::class.java]
        model.bindDevice("https://mark.example/oid?serialNo=DRONE0903&registrationMarks=UAS00000000903", tagSn)
        idleUntil("bind answered") { model.stateLiveData.value != null }
        assertEquals(GattViewModel.GattEvent.Success(BindDroneResponse("UAS00000000903", "DRONE0903")), model.stateLiveData.value)
        model.completeBind(tagSn, "DRONE0903", "UAS00000000903", 1, 1, 1)
        idleUntil("bind completed") { model.resultLiveData.value == "BindComplete" }
        // The bound tag is in my devices.
        meTab("13900000903")
        tap("我的设备")
        val devices = openNext()
        idleUntil("bound tag listed") { findText(devices.window.decorView, tagSn) != null }
        model.unbindDevice(tagSn, "DRONE0903")
        idleUntil("unbound") { model.bindLiveData.value == "UnBind" }
        // Unbinding again: the server's refusal is what the screen is told.
        model.unbindDevice(tagSn, "DRONE0903")
        idleUntil("second unbind refused") { model.bindLiveData.value == "设备未绑定" }
    }

    @Test
    fun aListedTagOpensTheBindScreenWhoseFindDeviceScansForThatTag() {
        advertise(RemoteIdModule("RID-TAG-0905", "11:22:33:44:55:05"))
        advertise(RemoteIdModule("1581F5FKD229400A0905", "11:22:33:44:55:06"))
        offerLeService()
        meTab("13900000905")
        tap("我的设备")
        val devices = openNext() as FragmentActivity
        (devices.supportFragmentManager.fragments.first { it is NavHostFragment } as NavHostFragment).navController.navigate(R.id.action_to_add)
        idle()
        (findView(R.id.nickname_input) as EditText).setText("待绑定标签")
        (findView(R.id.drone_id_input) as EditText).setText("1581F5FKD229400A0905")
        findView(R.id.submit_button)!!.performClick(); idle()

        // The tag's options offer 绑定, which opens the bind destination (OidGattFragment).
        tap("待绑定标签")
        findText("绑定")!!.performClick(); idle()
        val bind = fragments(devices.supportFragmentManager).filterIsInstance<OidGattFragment>().single()
        bind.requireView().findViewById<android.view.View>(R.id.oid_find_device_button).performClick(); idle()
        assertEquals(1, fragments(devices.supportFragmentManager).filterIsInstance<DeviceScanFragment>().size)
        // The scan looks for the tag's SN: only that module is listed.
        val list = (findView(R.id.recyclerView) as RecyclerView).adapter as unnamed.SummaryAdapter
        assertEquals(listOf("1581F5FKD229400A0905"), list.data.map { it.name })
    }
}
