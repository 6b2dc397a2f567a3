package com.welvefen.safesky.start

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import org.junit.runners.model.FrameworkMethod
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import org.robolectric.shadows.ShadowLooper
import stubs.backend.BackendServer
import java.util.concurrent.TimeUnit

/**
 * Runs tests against the app as its manifest declares it, with the backend stand-in started before the
 * Application, so that the app's base URL (the system property ssf.baseUrl) its satellite (TLE) host and its tile server point at it. The stand-in's
 * classes and this runner are shared with the sandbox, so tests reach the same server through [server].
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    init {
        server
    }

    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("stubs.backend")
            .doNotAcquireClass(AppTestRunner::class.java.name).doNotAcquireClass(Companion::class.java.name).build()

    companion object {
        @JvmStatic
        val server: BackendServer by lazy {
            BackendServer.start(0).also {
                System.setProperty("ssf.baseUrl", it.baseUrl().trimEnd('/'))
                System.setProperty("ssf.webSocketUrl", it.webSocketUrl())
                System.setProperty("ssf.celestrakUrl", it.baseUrl().trimEnd('/'))
                System.setProperty("ssf.tileUrl", it.baseUrl().trimEnd('/'))
            }
        }
    }
}

/** Lets the main looper's clock and the app's background work run on, 250 ms a round. */
fun idle(rounds: Int = 24) = repeat(rounds) { Thread.sleep(50); ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS) }

/** Lets the app run (its requests go over the network, however slow the machine) until [done] holds, or fails with [what] after 300 rounds and a minute. */
fun idleUntil(what: String, done: () -> Boolean) {
    val until = System.currentTimeMillis() + 60_000
    var rounds = 0
    while (rounds++ < 300 || System.currentTimeMillis() < until) { if (done()) return; idle(1) }
    throw AssertionError(what)
}

/** Starts [intent]'s activity as Android would, up to resumed, and lets it settle. */
fun startActivity(intent: android.content.Intent): Activity {
    @Suppress("UNCHECKED_CAST")
    val type = Class.forName(intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(type, intent).setup().get().also { idle() }
}

/** Launches the app from its launcher entry and follows the activity it starts next, if any. */
fun launchApp(): Activity {
    val app = RuntimeEnvironment.getApplication()
    val first = startActivity(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    return shadowOf(app).nextStartedActivity?.let(::startActivity) ?: first
}

/** The visible window roots, oldest first. */
fun windowRoots(): List<View> = WindowManagerGlobal.getInstance().viewRootNames
    .map { WindowManagerGlobal.getInstance().getRootView(it) }
    .filter { it.isAttachedToWindow && it.visibility == View.VISIBLE }

/** The first visible view under [view] that shows exactly [text]. */
fun findText(view: View, text: String): View? {
    if (view.visibility != View.VISIBLE) return null
    if (view is TextView && view.text.toString() == text) return view
    if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
    return null
}

/** Whether all of [view] is on screen (not cut off by its window or a parent). */
fun shownWhole(view: View) = android.graphics.Rect().let { view.isShown && view.getGlobalVisibleRect(it) && it.height() == view.height }

/** The first visible view in any window that shows exactly [text]. */
fun findText(text: String): View? = windowRoots().reversed().firstNotNullOfOrNull { findText(it, text) }

/** Grants the location permission and puts the device at [lat]/[lon] in Android's location service (a GPS fix). */
fun setDevicePosition(lat: Double, lon: Double) {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
    val fix = android.location.Location(android.location.LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lon; time = System.currentTimeMillis() }
    shadowOf(app.getSystemService(android.location.LocationManager::class.java)).simulateLocation(fix)
}

/** A first start from the launcher: agrees to the privacy dialog and returns the main screen it opens. */
fun startToMainScreen(): com.welvefen.safesky.feature.main.MainActivity {
    // Consent given earlier in this process: the launch went straight on to the main screen.
    launchApp().let { if (it is com.welvefen.safesky.feature.main.MainActivity) return it }
    findText("同意")?.let { it.performClick(); idle() }
    var next: android.content.Intent? = null
    idleUntil("the launch opens the main screen") { next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next != null }
    return startActivity(next!!) as com.welvefen.safesky.feature.main.MainActivity
}

/** Logs [phone] in through the app's own session repository with the SMS code the stand-in issued. */
fun logIn(main: com.welvefen.safesky.feature.main.MainActivity, phone: String = "13800138000") = kotlinx.coroutines.runBlocking {
    main.appRepo.requestLoginSmsCode(phone, 1)
    check(main.appRepo.loginWithSmsCode(phone, AppTestRunner.server.lastSmsCode(phone)) is com.welvefen.safesky.core.network.ApiResult.Success)
    idle()
}
