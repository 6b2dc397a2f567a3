package com.welvefen.safesky.mydevice

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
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

/** My devices (issue 8): add a drone ID, a ground station and a UAV, see them listed and counted, delete one. */
@RunWith(AppTestRunner::class)
class MyDeviceTest {

    private fun myDevices(phone: String): FragmentActivity {
        meTab(phone)
        tap("我的设备")
        return openNext() as FragmentActivity
    }

    private fun FragmentActivity.navigate(action: Int) {
        (supportFragmentManager.fragments.first { it is NavHostFragment } as NavHostFragment).navController.navigate(action)
        idle()
    }

    private fun type(id: Int, text: String) = (findView(id) as EditText).setText(text)

    private fun click(id: Int) { findView(id)!!.performClick(); idle() }

    private fun tabs() = findView(R.id.tab_layout) as TabLayout

    private fun showTab(i: Int) { tabs().getTabAt(i)!!.select(); idle() }

    @Test
    fun addedDevicesOfEachKindAreListedAndCountedAndADeletedOneGoes() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val devices = myDevices("13900000801")

        devices.navigate(R.id.action_to_add)
        type(R.id.nickname_input, "我的标签")
        type(R.id.drone_id_input, "1581F5FKD229400A0001")
        click(R.id.submit_button)
        assertNotNull("drone ID listed", findText("我的标签"))

        devices.navigate(R.id.action_to_add_ground)
        val lm = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 31.23; longitude = 121.47; time = System.currentTimeMillis() })
        idle()
        assertEquals("31.23,121.47", (findView(R.id.coordinate_text) as TextView).text.toString())
        type(R.id.description_input, "RGS-0001")
        type(R.id.name_input, "楼顶基站")
        click(R.id.save_button)

        devices.navigate(R.id.action_to_add_uav)
        type(R.id.code_input, "UAV-0001")
        type(R.id.model_input, "经纬M30")
        click(R.id.submit_button)

        assertEquals("DroneID标签(1)", tabs().getTabAt(0)!!.text.toString())
        assertEquals("RGS地面站(1)", tabs().getTabAt(1)!!.text.toString())
        assertEquals("无人机(1)", tabs().getTabAt(2)!!.text.toString())
        showTab(1)
        assertNotNull("ground station listed", findText("楼顶基站"))
        showTab(2)
        assertNotNull("UAV listed", findText("UAV-0001"))

        showTab(0)
        tap("我的标签")
        findText("解绑")!!.performClick(); idle()
        findText("确定")!!.performClick(); idle()
        assertNull("deleted drone ID gone", findText("我的标签"))
        assertEquals("DroneID标签(0)", tabs().getTabAt(0)!!.text.toString())
    }

    @Test
    fun addScreensRejectWhatTheyCheck() {
        val devices = myDevices("13900000802")
        devices.navigate(R.id.action_to_add)
        click(R.id.submit_button)
        assertEquals("昵称不可为空", ShadowToast.getTextOfLatestToast())
        type(R.id.nickname_input, "标签")
        click(R.id.submit_button)
        assertEquals("SN不可为空", ShadowToast.getTextOfLatestToast())
        type(R.id.drone_id_input, "12345")
        click(R.id.submit_button)
        assertEquals("SN号长度错误", ShadowToast.getTextOfLatestToast())

        devices.onBackPressedDispatcher.onBackPressed(); idle()
        devices.navigate(R.id.action_to_add_uav)
        click(R.id.submit_button)
        assertEquals("数据不可为空", ShadowToast.getTextOfLatestToast())
    }
}
