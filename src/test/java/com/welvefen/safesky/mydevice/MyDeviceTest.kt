/*
 * Drives the my-devices screen through its UI under Robolectric. A helper opens it from the Me tab
 * for a given phone. `menu` picks an entry from the more-button popup, and small helpers type,
 * read and click views by id. The first test advertises two Remote ID modules and grants location,
 * so the scan buttons of the add and import screens can list them. It then checks the per-kind
 * counts in the tab titles and a delete. The other two tests check the forms' validation toasts,
 * and that an altitude of only "-" leaves the form and its value as they were.
 */
package com.welvefen.safesky.mydevice

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.material.tabs.TabLayout
import com.welvefen.safesky.R
import com.welvefen.safesky.me.findView
import com.welvefen.safesky.me.meTab
import com.welvefen.safesky.me.openNext
import com.welvefen.safesky.me.tap
import com.welvefen.safesky.start.AppTestRunner
import com.welvefen.safesky.start.findText
import com.welvefen.safesky.start.idle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.device.RemoteIdModule

/** Taps the more button of my devices, then the menu item [title] in the popup. */
fun menu(title: String) {
    findView(R.id.more_button)!!.performClick(); idle()
    var item: View = findText(title) ?: error("no menu item \"$title\"")
    // Climbs from the matched text to the row that is a direct child of the AdapterView, because
    // getPositionForView needs that child. The title must sit inside an AdapterView; otherwise the
    // climb reaches the window root and the cast throws.
    while (item.parent !is AdapterView<*>) item = item.parent as View
    (item.parent as AdapterView<*>).let { it.performItemClick(item, it.getPositionForView(item), 0) }
    idle()
}

/** My devices: add a drone ID and import a ground station from the menu, their scan buttons fill in the
 * picked device, see them listed and counted, delete one. The add-UAV screen is opened by nothing in the app. */
@RunWith(AppTestRunner::class)
class MyDeviceTest {

    /**
     * Opens the Me tab for `phone`, taps the my-devices entry and returns the activity started by
     * that tap. It is cast to FragmentActivity so a test can use its back dispatcher.
     */
    private fun myDevices(phone: String): FragmentActivity {
        meTab(phone)
        tap("我的设备")
        return openNext() as FragmentActivity
    }

    /**
     * Throws ClassCastException if the id is not an EditText, and NullPointerException if the view
     * is absent.
     */
    private fun type(id: Int, text: String) = (findView(id) as EditText).setText(text)

    private fun text(id: Int) = (findView(id) as TextView).text.toString()

    private fun click(id: Int) { findView(id)!!.performClick(); idle() }

    private fun tabs() = findView(R.id.tab_layout) as TabLayout

    /**
     * Selecting the tab and idling lets the list for that kind of device be shown before it is
     * searched.
     */
    private fun showTab(i: Int) { tabs().getTabAt(i)!!.select(); idle() }

    @Test
    fun addedDevicesOfEachKindAreListedAndCountedAndADeletedOneGoes() {
        // Location permissions are granted before the screen opens, so scanning and the location
        // update below can run without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // The two modules differ only in name and MAC. The first is picked on the add screen and
        // the second on the import screen.
        advertise(RemoteIdModule("1581F5FKD229400A0001", "11:22:33:44:58:01"))
        advertise(RemoteIdModule("RGS-0001", "11:22:33:44:58:02"))
        myDevices("13900000801")

        // The scan button lists the devices in range; the picked tag's name (its SN) comes back as the SN.
        menu("添加设备")
        // The scan button lists the advertised devices, so the serial can be tapped as text on the
        // next line.
        click(R.id.scan_button)
        tap("1581F5FKD229400A0001")
        assertEquals("1581F5FKD229400A0001", text(R.id.drone_id_input))
        type(R.id.nickname_input, "我的标签")
        click(R.id.submit_button)
        assertNotNull("drone ID listed", findText("我的标签"))

        // Importing takes in a station in range: its scan button names it after the picked device.
        menu("导入设备")
        click(R.id.navigate_button)
        tap("RGS-0001")
        assertEquals("RGS-0001", text(R.id.name_input))
        // The shadow of the app's own LocationManager is used, so the import screen's location
        // listener gets the simulated fix.
        val lm = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 31.23; longitude = 121.47; time = System.currentTimeMillis() })
        idle()
        // The coordinate text puts latitude first and longitude second, joined by a comma with no
        // space.
        assertEquals("31.23,121.47", text(R.id.coordinate_text))
        type(R.id.description_input, "楼顶基站")
        click(R.id.save_button)

        // Each tab title carries the count of its kind. One drone ID and one station were added,
        // so the third kind stays at 0.
        assertEquals("DroneID标签(1)", tabs().getTabAt(0)!!.text.toString())
        assertEquals("RGS地面站(1)", tabs().getTabAt(1)!!.text.toString())
        assertEquals("无人机(0)", tabs().getTabAt(2)!!.text.toString())
        showTab(1)
        assertNotNull("ground station listed", findText("RGS-0001"))

        showTab(0)
        tap("我的标签")
        // Unbinding asks for confirmation; only the second click, on "确定", deletes the device.
        findText("解绑")!!.performClick(); idle()
        findText("确定")!!.performClick(); idle()
        assertNull("deleted drone ID gone", findText("我的标签"))
        // The count in the title drops back to 0, so the tab title is recomputed after the delete.
        assertEquals("DroneID标签(0)", tabs().getTabAt(0)!!.text.toString())
    }

    @Test
    fun addScreensRejectWhatTheyCheck() {
        val devices = myDevices("13900000802")
        menu("添加设备")
        // Submitting an empty form shows one toast at a time, in a fixed order: nickname first,
        // then an empty SN, then the SN's length. Each step fills in just enough to reach the next
        // check.
        click(R.id.submit_button)
        assertEquals("昵称不可为空", ShadowToast.getTextOfLatestToast())
        type(R.id.nickname_input, "标签")
        click(R.id.submit_button)
        assertEquals("SN不可为空", ShadowToast.getTextOfLatestToast())
        // Five characters pass the emptiness check but fail the length check.
        type(R.id.drone_id_input, "12345")
        click(R.id.submit_button)
        assertEquals("SN号长度错误", ShadowToast.getTextOfLatestToast())

        // Back closes the add screen, so the more button of the device list can be found again.
        devices.onBackPressedDispatcher.onBackPressed(); idle()
        menu("导入设备")
        click(R.id.save_button)
        assertEquals("数据不可为空", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anAltitudeOfOnlyAMinusSignIsRefusedWithoutACrash() {
        myDevices("13900000803")
        menu("导入设备")
        // The altitude shown before the edit is kept, to prove the rejected input changed nothing.
        val altitude = text(R.id.altitude_text)
        tap("高度")
        // "-" alone is a sign with no digits, so it cannot be parsed as a number.
        type(R.id.altitude_edit_text, "-")
        findText("确定")!!.performClick(); idle()
        // The save button is still found, so the import form stays open after the refusal.
        assertNotNull("the form is still shown", findView(R.id.save_button))
        assertEquals(altitude, text(R.id.altitude_text))
    }
}
