package com.welvefen.safesky.ads

import android.content.Intent
import com.welvefen.feature.weather.WeatherActivity
import com.welvefen.safesky.feature.applaunch.AppLaunchActivity
import com.welvefen.safesky.feature.main.MainActivity
import com.welvefen.safesky.start.AppTestRunner
import com.welvefen.safesky.start.findText
import com.welvefen.safesky.start.idle
import com.welvefen.safesky.start.idleUntil
import com.welvefen.safesky.start.logIn
import com.welvefen.safesky.start.setDevicePosition
import com.welvefen.safesky.me.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import unnamed.AdNative

/** The cold start, a return to the foreground and the weather home screen ask the ad SDK stand-in (which fills none) and go on; a VIP is never asked. */
@RunWith(AppTestRunner::class)
class AdsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val splash = "YOUR_SPLASH_AD_SLOT_ID"
    private val banner = "YOUR_AD_UNIT_ID"

    private fun asked(slot: String) = AdNative.requests.count { it == slot }

    /** Starts the app from its launcher (agreeing at a first start) and returns its main screen; the finished launch screen is stopped, as Android does. */
    private fun launch(): ActivityController<MainActivity> {
        val launch = Robolectric.buildActivity(AppLaunchActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        idle()
        findText("同意")?.let { it.performClick(); idle() }
        var next: Intent? = null
        idleUntil("the launch opens the main screen") { next = shadowOf(app).nextStartedActivity; next != null }
        return Robolectric.buildActivity(MainActivity::class.java, next).setup().also { launch.pause().stop().destroy(); idle() }
    }

    /** The user leaves the app and comes back to [main]; the number of splash requests made meanwhile. It goes on: no other screen opens. */
    private fun leaveAndReturn(main: ActivityController<MainActivity>): Int {
        val before = asked(splash)
        main.pause().stop()
        idle()
        main.restart().resume()
        idle()
        assertNull(shadowOf(app).nextStartedActivity)
        return asked(splash) - before
    }

    /** Taps the map's 天气 (the device is at Shanghai) and waits for the weather home screen; the number of banner requests it made. */
    private fun openWeather(): Int {
        val before = asked(banner)
        tap("天气")
        val weather = Robolectric.buildActivity(WeatherActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        idleUntil("home shows the weather") { findText(weather.window.decorView, "温度") != null }
        idle()
        assertTrue(!weather.isFinishing)
        return asked(banner) - before
    }

    @Test
    fun aGuestAndAFreeUserAreAskedAtStartReturnAndWeatherAndTheAppGoesOn() {
        setDevicePosition(31.2304, 121.4737)
        val first = launch()
        assertEquals("guest's return", 1, leaveAndReturn(first))
        first.pause().stop().destroy()
        val before = asked(splash)
        val main = launch()
        assertEquals("cold start", 1, asked(splash) - before)
        logIn(main.get(), "13900002801")
        assertEquals("free user's return", 1, leaveAndReturn(main))
        // The home screen asks again on each render once the last request is done: at least one.
        assertTrue("free user's weather banner", openWeather() >= 1)
    }

    @Test
    fun aVipIsNeverAsked() {
        setDevicePosition(31.2304, 121.4737)
        val first = launch()
        logIn(first.get(), "13900002802")
        AppTestRunner.server.setVip("13900002802", "AD_FREE")
        logIn(first.get(), "13900002802")
        first.pause().stop().destroy()
        val before = asked(splash)
        val main = launch()
        assertEquals("cold start", 0, asked(splash) - before)
        assertEquals("return", 0, leaveAndReturn(main))
        assertEquals("weather banner", 0, openWeather())
    }
}
