/*
 * Three Robolectric tests under AppTestRunner check the app's background wiring. The first starts
 * the app and runs two workers by class name through runWorker. It then asks the package manager
 * whether the manifest declares the push receiver and service. The second points TileProbe at the
 * test server, logs in and runs the tile version worker three times, reading its SharedPreferences
 * and the unique work queued per day between runs. The third finds the Compose root inside
 * MenuDemoActivity's view tree and searches its semantics texts.
 */
package com.welvefen.safesky.workers

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.welvefen.safesky.SsfJPushReceiver
import com.welvefen.safesky.SsfJPushService
import com.welvefen.safesky.core.data.suitableairspace.SuitableAirspaceTileVersionWorker
import com.welvefen.safesky.core.debug.demo.menu.MenuDemoActivity
import com.welvefen.safesky.start.AppTestRunner
import com.welvefen.safesky.start.logIn
import com.welvefen.safesky.start.startActivity
import com.welvefen.safesky.start.startToMainScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import unnamed.TileProbe
import java.time.Instant

/** The background workers through the app's own WorkManager configuration, push registration, debug menu. */
@RunWith(AppTestRunner::class)
class BackgroundWorkersTest {
    /**
     * This is a getter, not a stored field, so each use reads the application Robolectric holds at
     * that moment.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun theWorkersRunThroughTheAppsFactoryAndThePushReceiverAndServiceAreRegistered() {
        startToMainScreen()
        // The class name doubles as the assertion message, so a failing worker names itself.
        for (worker in listOf("com.welvefen.safesky.core.data.WeatherStorageCleanupWorker", "com.welvefen.safesky.core.data.SendTrackingEndFlagWorker"))
            assertEquals(worker, ListenableWorker.Result.success(), runWorker(worker))

        // The intent carries the action, the app's package as category and the app's package as
        // target, so only this app's receivers with that filter match.
        val receivers = app.packageManager.queryBroadcastReceivers(
            Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").addCategory(app.packageName).setPackage(app.packageName), 0)
        assertTrue(receivers.any { it.activityInfo.name == SsfJPushReceiver::class.java.name })
        val services = app.packageManager.queryIntentServices(Intent("cn.jiguang.user.service.action").setPackage(app.packageName), 0)
        assertTrue(services.any { it.serviceInfo.name == SsfJPushService::class.java.name })
    }

    @Test
    fun theTileVersionCheckQueuedAtLogInKeepsTheStandInsVersionOnceADay() {
        // Set before start-up, so every probe goes to the test server; trimEnd drops the base
        // URL's trailing slash.
        val server = AppTestRunner.server
        TileProbe.tileUrl = server.baseUrl().trimEnd('/')
        // With a blank version, the first worker run sees an empty answer.
        server.setTileVersion("")
        val main = startToMainScreen()
        logIn(main, "13900001801")
        val day = SuitableAirspaceTileVersionWorker.toCheckDate(Instant.now())
        val work = WorkManager.getInstance(app)
        // After log-in, exactly one unique work entry must exist under today's key.
        assertEquals("queued once a session is there", 1,
            work.getWorkInfosForUniqueWork(SuitableAirspaceTileVersionWorker.keyFor(day)).get().size)
        val worker = SuitableAirspaceTileVersionWorker::class.java.name
        // The worker's stored state is read straight from this preferences file.
        val kept = app.getSharedPreferences("suitable_airspace_version", android.content.Context.MODE_PRIVATE)

        // A failure must leave no version key behind.
        assertEquals("a blank version is refused", ListenableWorker.Result.failure(), runWorker(worker))
        assertNull(kept.getString("version", null))

        server.setTileVersion("tiles-r4-a")
        assertEquals(ListenableWorker.Result.success(), runWorker(worker))
        assertEquals("tiles-r4-a", kept.getString("version", null))
        // The stored business day is the checked day's toString form.
        assertEquals(day.toString(), kept.getString("business_day", null))
        // Success must also leave one ENQUEUED work under the following day's key.
        val next = work.getWorkInfosForUniqueWork(SuitableAirspaceTileVersionWorker.keyFor(day.plusDays(1))).get()
        assertEquals("the next day's check is queued", listOf(WorkInfo.State.ENQUEUED), next.map { it.state })

        server.setTileVersion("tiles-r4-b")
        assertEquals(ListenableWorker.Result.success(), runWorker(worker))
        // The server now answers tiles-r4-b, yet the stored version stays tiles-r4-a, because
        // business_day already equals today.
        assertEquals("the day is checked already: no probe before the next day", "tiles-r4-a", kept.getString("version", null))
    }

    /**
     * Depth-first: a node's own Text entries come before its children's, and the unmerged tree
     * keeps every node's text separate.
     */
    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap(::texts)

    /**
     * Depth-first search in child order, returning the first RootForTest found, or null if the
     * tree has none.
     */
    private fun composeRoot(view: View): RootForTest? =
        view as? RootForTest ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { composeRoot(g.getChildAt(it)) } }

    @Test
    fun theMenuDemoActivityRendersItsMenu() {
        val demo = startActivity(Intent(app, MenuDemoActivity::class.java))
        // The !! fails the test when the activity shows no Compose view.
        val root = composeRoot(demo.window.decorView)!!
        assertTrue(texts(root.semanticsOwner.unmergedRootSemanticsNode).contains("Material 3 菜单 Demo"))
    }
}
