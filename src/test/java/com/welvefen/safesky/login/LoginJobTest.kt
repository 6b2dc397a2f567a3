/*
 * Runs SMS login end to end against the server behind AppTestRunner. A LoginActivity is opened
 * from the Me tab, its fields are filled by id, and the session is read from the main activity's
 * appRepo. Staying logged in is checked three ways: a relaunched main screen, a new
 * AppSessionRepository loading the stored token, and the server's token-status check. The second
 * test picks a region before typing a local number and expects the full number with its region
 * code to be stored.
 */
package com.welvefen.safesky.login

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.welvefen.safesky.R
import com.welvefen.safesky.core.network.SsfNetwork
import com.welvefen.safesky.feature.login.LoginActivity
import com.welvefen.safesky.feature.main.MainActivity
import com.welvefen.safesky.me.anyText
import com.welvefen.safesky.me.openNext
import com.welvefen.safesky.me.tap
import com.welvefen.safesky.start.AppTestRunner
import com.welvefen.safesky.start.findText
import com.welvefen.safesky.start.idle
import com.welvefen.safesky.start.idleUntil
import com.welvefen.safesky.start.launchApp
import com.welvefen.safesky.start.startToMainScreen
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import unnamed.AppSessionRepository
import unnamed.MainIds
import unnamed.NotificationStateHolder
import unnamed.UserCacheManager

/** A guest logs in by SMS code from the Me tab, stays logged in, and logs out; a number under a picked region logs in. */
@RunWith(AppTestRunner::class)
class LoginJobTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The last four digits, 0401, appear in the nickname the Me tab shows for this user.
     */
    private val phone = "13900000401"

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * rounds is passed to idle. Callers pass 0 where they poll with idleUntil right after.
     */
    private fun Activity.click(id: Int, rounds: Int = 40) {
        findViewById<View>(id).performClick()
        idle(rounds)
    }

    private fun tapMe(main: MainActivity) {
        main.findViewById<BottomNavigationView>(MainIds.bottomNav).findViewById<View>(MainIds.meNavGraph).performClick()
        idle()
    }

    /**
     * A second repository over the same application storage, with a cache clearer that does
     * nothing. It waits for loading to finish, so its session is only what was stored.
     */
    private fun freshRepository() = AppSessionRepository(app, SsfNetwork(app), NotificationStateHolder(app), object : UserCacheManager {
        override fun clear() {}
    }).also { runBlocking { it.awaitInitialized() } }

    /**
     * Asks the server through a new network client. The token counts only when the answer is both
     * confirmed and valid.
     */
    private fun tokenValid(token: String) = runBlocking { SsfNetwork(app).checkTokenStatus(token).first() }.let { it.confirmed && it.isValid }

    @Test
    fun guestLogsInBySmsCodeFromTheMeTabStaysLoggedInAndLogsOut() {
        val main = startToMainScreen()
        tapMe(main)
        val login = openNext()
        assertTrue(login is LoginActivity)

        login.click(R.id.sendCodeButton, 0)
        // With no number typed, sending is refused with the format message.
        idleUntil("empty number refused") { anyText("请检查手机号格式") }
        login.type(R.id.phoneInput, phone)
        login.click(R.id.sendCodeButton)
        // After the countdown a second code can be asked for; it replaces the first.
        val send = login.findViewById<TextView>(R.id.sendCodeButton)
        // The button stays disabled during the countdown, and advancing the main looper 60 seconds
        // must re-enable it.
        assertFalse(send.isEnabled)
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS)
        assertTrue("get code offered again", send.isEnabled)
        login.click(R.id.sendCodeButton, 0)
        idleUntil("a second countdown") { !send.isEnabled }
        val code = AppTestRunner.server.lastSmsCode(phone)
        // Types a six-digit code that differs from the real one: 111111 if the real code is
        // 000000, otherwise 000000.
        login.type(R.id.codeInput, if (code == "000000") "111111" else "000000")
        login.click(R.id.agreementToggle)
        login.click(R.id.loginButton, 0)
        idleUntil("wrong code message") { anyText(app.getString(R.string.reg_wrong_sms_code)) }
        // A wrong code leaves the session logged out.
        assertFalse(main.appRepo.sessionFlow.value.isLoggedIn())
        login.type(R.id.codeInput, code)
        login.click(R.id.loginButton)
        // A correct code finishes the login screen and logs the shared session in.
        assertTrue(login.isFinishing)
        assertTrue(main.appRepo.sessionFlow.value.isLoggedIn())

        tapMe(main)
        assertNotNull("Me tab shows the user", findText("用户0401"))

        // Kept: a new main screen is still logged in, a fresh session repository reads the stored token back, the server takes it.
        val again = launchApp() as MainActivity
        tapMe(again)
        assertNotNull(findText(again.window.decorView, "用户0401"))
        val token = main.appRepo.getToken()
        // The token is read from the first repository and must equal what a freshly loaded one
        // restores.
        assertEquals(token, freshRepository().sessionFlow.value.token)
        assertTrue(tokenValid(token))

        // Log out (the settings screen's logout): a guest, also when read back, and the server drops the token.
        main.appRepo.logout()
        idle()
        assertFalse(main.appRepo.sessionFlow.value.isLoggedIn())
        assertFalse(freshRepository().sessionFlow.value.isLoggedIn())
        // The same token string is checked again, so the server itself must reject it, not just
        // local storage be cleared.
        assertFalse(tokenValid(token))
    }

    @Test
    fun aNumberUnderThePickedRegionGetsItsCodeAndLogsIn() {
        val main = startToMainScreen()
        tapMe(main)
        val login = openNext()
        login.click(R.id.countryCodeSelector)
        tap("中国香港")
        // Picking the region switches the shown prefix to +852.
        assertNotNull(findText(login.window.decorView, "+852"))
        login.type(R.id.phoneInput, "61234567")
        login.click(R.id.sendCodeButton)
        // The code is looked up under 852 followed by 61234567, with no plus. The fallback "none"
        // makes a missing code fail at login instead of throwing here.
        login.type(R.id.codeInput, AppTestRunner.server.lastSmsCode("85261234567") ?: "none")
        login.click(R.id.agreementToggle)
        login.click(R.id.loginButton)
        assertTrue(main.appRepo.sessionFlow.value.isLoggedIn())
        // The stored phone number keeps the 852 prefix.
        assertEquals("85261234567", main.appRepo.profileFlow.value.phoneNumber)
        main.appRepo.logout()
        idle()
    }
}
