/*
 * Drives the settings screen reached from the Me tab through its UI, checking three things:
 * language and fly-preference choices enable their confirm buttons but are not kept; the licence,
 * privacy and app-info rows start the expected view intents; and log out asks before it ends the
 * session. Each test first calls openSettings with its own phone number, which goes through meTab,
 * scrolls and taps into SettingsActivity. The chosen and enabled helpers then read state from
 * views found by text or id. Each click is followed by idle, so the main looper and background
 * work settle before the next assertion.
 */
package com.welvefen.safesky.settings

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.welvefen.safesky.R
import com.welvefen.safesky.feature.main.MainActivity
import com.welvefen.safesky.feature.me.settings.SettingsActivity
import com.welvefen.safesky.me.findView
import com.welvefen.safesky.me.meTab
import com.welvefen.safesky.me.openNext
import com.welvefen.safesky.me.scrollListsTo
import com.welvefen.safesky.me.swipeUp
import com.welvefen.safesky.me.tap
import com.welvefen.safesky.start.AppTestRunner
import com.welvefen.safesky.start.findText
import com.welvefen.safesky.start.idle
import com.welvefen.safesky.start.shownWhole
import com.welvefen.safesky.start.startActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.ConfirmDialog
import unnamed.MainIds

/** Settings from the Me tab: language, fly preferences, licence/privacy/app info, log out. */
@RunWith(AppTestRunner::class)
class SettingsTest {
    /**
     * A getter, so each use reads the Application of the current test's Robolectric environment
     * instead of one captured earlier.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    private fun openSettings(phone: String): Pair<MainActivity, FragmentActivity> {
        val main = meTab(phone)
        // Scrolls the Me tab's lists to position 11 so the 设置 row is laid out and visible, since
        // findText only matches visible views.
        scrollListsTo(11)
        tap("设置")
        // openNext is expected to return the activity the tap on 设置 started; the next line fails
        // the test if it is not the settings screen.
        val settings = openNext() as FragmentActivity
        assertTrue(settings is SettingsActivity)
        return main to settings
    }

    /** Whether the option row showing [text] is marked chosen. */
    private fun chosen(text: String) = (findText(text)!!.parent as View).isSelected

    /**
     * The !! makes a missing view fail the test with a NullPointerException rather than read as
     * disabled.
     */
    private fun enabled(id: Int) = findView(id)!!.isEnabled

    @Test
    fun languageAndFlyPreferenceChoicesEnableConfirmAndTheScreensReopenOnTheirDefaults() {
        val (_, settings) = openSettings("13900000701")
        // All five menu rows must be visible before any is tapped; the row text doubles as the
        // assertion message.
        for (item in listOf("语言设置", "飞行偏好", "用户协议", "隐私政策", "应用信息")) assertNotNull(item, findText(item))

        tap("语言设置")
        assertTrue(chosen("跟随系统"))
        assertFalse("the default counts as no choice", enabled(R.id.confirmButton))
        tap("English")
        assertTrue(chosen("English"))
        assertFalse(chosen("跟随系统"))
        assertTrue(enabled(R.id.confirmButton))
        // Idle after the click so whatever confirming triggers has finished before the language
        // screen is opened again.
        findView(R.id.confirmButton)!!.performClick()
        idle()
        // The code keeps no language choice (no store, the view model holds nothing): the screen opens on its default.
        tap("语言设置")
        assertTrue(chosen("跟随系统"))
        assertFalse(chosen("English"))
        // Leaves the language screen through its own back button, so the menu is showing again
        // before 飞行偏好 is tapped.
        findView(R.id.backButton)!!.performClick()
        idle()

        tap("飞行偏好")
        // Fly preference starts with no option chosen, so its confirm button is disabled until one
        // is tapped.
        assertFalse(enabled(R.id.primaryButton))
        tap("航拍")
        assertTrue(chosen("航拍"))
        assertTrue(enabled(R.id.primaryButton))
        // 确定 lies below the screen (Robolectric's 320x470 dp): a swipe brings it up.
        val confirm = findView(R.id.primaryButton)!!
        // Up to three swipes, each made only while the button is still cut off; shownWhole
        // compares the visible height with the view's height, so a half-shown button still counts
        // as hidden.
        repeat(3) { if (!shownWhole(confirm)) swipeUp(settings.window.decorView) }
        assertTrue("确定 reached by scrolling", shownWhole(confirm))
        confirm.performClick()
        idle()
        assertNotNull("back on the settings menu", findText("应用信息"))
        tap("飞行偏好")
        assertFalse("not kept either", chosen("航拍"))
        // The system back key returns to the settings menu.
        settings.onBackPressedDispatcher.onBackPressed()
        idle()
        // Back must only return to the menu; the settings activity itself has to stay open.
        assertFalse(settings.isFinishing)
        assertNotNull("back on the settings menu", findText("应用信息"))
    }

    @Test
    fun licenceAndPrivacyOpenTheirPagesAndAppInfoOpensTheSystemScreen() {
        // A browser, so that the links resolve (WebLinkOpener shows a toast when nothing can view a web page).
        val browser = ComponentName("org.example.browser", "org.example.browser.Browser")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
        openSettings("13900000702")

        for ((item, url) in listOf("用户协议" to "https://app.host.example/protocol/licence", "隐私政策" to "https://app.host.example/protocol/privacy")) {
            tap(item)
            val page = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, page.action)
            assertEquals(url, page.dataString)
        }
        tap("应用信息")
        val info = shadowOf(app).nextStartedActivity
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", info.action)
        assertEquals("package:${app.packageName}", info.dataString)
    }

    /**
     * Walks the fragment tree depth first, child fragment managers included, so a ConfirmDialog
     * hosted below the top-level fragments is still found; the !! fails the test when no dialog is
     * showing.
     */
    private fun confirmDialog(settings: FragmentActivity): AlertDialog {
        fun find(fragments: List<Fragment>): ConfirmDialog? =
            fragments.firstNotNullOfOrNull { it as? ConfirmDialog ?: find(it.childFragmentManager.fragments) }
        return find(settings.supportFragmentManager.fragments)!!.dialog as AlertDialog
    }

    @Test
    fun logOutAsksFirstThenLeavesAGuestOnTheMainScreen() {
        val (main, settings) = openSettings("13900000703")
        findView(R.id.logoutButton)!!.performClick()
        idle()
        assertNotNull(findText("确定退出登录吗？"))
        // The negative button is tried first: afterwards the session must still be logged in.
        confirmDialog(settings).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue("cancel keeps the user", main.appRepo.sessionFlow.value.isLoggedIn())

        findView(R.id.logoutButton)!!.performClick()
        idle()
        confirmDialog(settings).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(main.appRepo.sessionFlow.value.isLoggedIn())
        assertTrue(settings.isFinishing)
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The bitwise and checks only that FLAG_ACTIVITY_CLEAR_TASK is set, whatever other flags
        // the intent carries.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)

        // On the main screen again, the Me tab asks a guest to log in.
        val again = startActivity(next) as MainActivity
        // Tapping the Me item as a guest is expected to start the login activity rather than show
        // the tab.
        again.findViewById<View>(MainIds.meNavGraph).performClick()
        idle()
        assertEquals("com.welvefen.safesky.feature.login.LoginActivity", shadowOf(app).nextStartedActivity.component!!.className)
    }
}
