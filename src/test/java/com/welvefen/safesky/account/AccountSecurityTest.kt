/*
 * Drives the account security screens end to end under Robolectric against AppTestRunner.server.
 * Each test starts at the main screen, logs in a number of its own, opens the account screen
 * through openAccount and walks one flow by typing into fields and clicking, reading SMS codes
 * back from the server with lastSmsCode. The click helpers idle the main looper after each click
 * so server replies are applied before the next step. The tests then check toasts, visible text
 * and the repository's session and profile flows.
 */
package com.welvefen.safesky.account

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welvefen.safesky.R
import com.welvefen.safesky.feature.login.LoginActivity
import com.welvefen.safesky.feature.main.MainActivity
import com.welvefen.safesky.feature.me.account.AccountSecurityActivity
import com.welvefen.safesky.start.AppTestRunner
import com.welvefen.safesky.start.findText
import com.welvefen.safesky.start.idle
import com.welvefen.safesky.start.idleUntil
import com.welvefen.safesky.start.logIn
import com.welvefen.safesky.start.startActivity
import com.welvefen.safesky.start.startToMainScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import androidx.appcompat.app.AlertDialog
import com.welvefen.safesky.me.anyText
import unnamed.MainIds

/** Change the phone number, set a password, delete the account, from the account security screen. */
@RunWith(AppTestRunner::class)
class AccountSecurityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val server get() = AppTestRunner.server

    /**
     * Consumes the next started intent from the application's queue, so later nextStartedActivity
     * checks see only activities launched after this.
     */
    private fun openAccount(main: MainActivity): Activity {
        main.findViewById<View>(MainIds.userCenterItem).performClick()
        idle()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(AccountSecurityActivity::class.java.name, intent.component!!.className)
        return startActivity(intent)
    }

    /**
     * Takes the item view of a row by adapter position; a row not laid out yet makes
     * findViewHolderForAdapterPosition return null and the !! throw.
     */
    private fun Activity.row(list: Int, position: Int): View =
        findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(position)!!.itemView

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Passing rounds = 0 clicks without idling, so the caller can wait for a result with idleUntil
     * instead of a fixed number of rounds.
     */
    private fun Activity.click(id: Int, rounds: Int = 40) = click(findViewById<View>(id), rounds)

    private fun click(view: View, rounds: Int = 40) {
        view.performClick()
        idle(rounds)
    }

    /**
     * Gives a six-digit code that differs from the real one: 000000, or 111111 when the real code
     * is 000000.
     */
    private fun wrong(code: String) = if (code == "000000") "111111" else "000000"

    @Test
    fun settingAPasswordLetsThePasswordTabLogIn() {
        val main = startToMainScreen()
        val phone = "13900000611"
        logIn(main, phone)
        val account = openAccount(main)
        click(account.row(R.id.recyclerView, 2))
        account.click(R.id.btnResend)
        val code = server.lastSmsCode(phone)
        // A wrong code shows the 验证码错误 toast and keeps the code field on screen, so the right code
        // can be typed into the same screen.
        account.type(R.id.etCode, wrong(code))
        account.click(R.id.btnNext)
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        account.type(R.id.etCode, code)
        account.click(R.id.btnNext)

        account.type(R.id.etPwd, "secret123")
        account.type(R.id.etPwdConfirm, "secret124")
        account.click(R.id.btnConfirm)
        assertEquals(app.getString(R.string.pwd_not_match), ShadowToast.getTextOfLatestToast())
        account.type(R.id.etPwdConfirm, "secret123")
        account.click(R.id.btnConfirm)
        assertEquals(app.getString(R.string.pwd_update_success), ShadowToast.getTextOfLatestToast())
        assertNotNull("password item reads set", findText("已设置"))

        // With the session ended, tapping the me tab starts LoginActivity, which the next lines
        // start and check.
        main.appRepo.logout()
        idle()
        main.findViewById<View>(MainIds.meNavGraph).performClick()
        idle()
        val login = startActivity(shadowOf(app).nextStartedActivity)
        assertTrue(login is LoginActivity)
        login.click(R.id.navigateButton)
        login.type(R.id.accountInput, phone)
        login.type(R.id.passwordInput, "secret123")
        login.click(R.id.agreementToggle)
        login.click(R.id.loginButton)
        assertTrue(main.appRepo.sessionFlow.value.isLoggedIn())
    }

    @Test
    fun changingThePhoneNumberShowsTheNewOneAndRefusesANumberInUseOrAWrongCode() {
        val main = startToMainScreen()
        val taken = "13900000613"
        // Logging in with taken first makes it a number the server already holds, so offering it
        // as the new number is refused with phone_number_used.
        logIn(main, taken)
        val phone = "13900000612"
        logIn(main, phone)
        val account = openAccount(main)
        click(account.row(R.id.recyclerView, 0))
        account.type(R.id.phoneNumberEdit, taken)
        account.click(R.id.sendCodeButton, 0)
        idleUntil("number in use") { anyText(app.getString(R.string.phone_number_used)) }

        val newPhone = "13900000614"
        account.type(R.id.phoneNumberEdit, newPhone)
        account.click(R.id.sendCodeButton)
        val code = server.lastSmsCode(newPhone)
        account.type(R.id.codeEdit, wrong(code))
        val submit = account.findViewById<TextView>(R.id.submitButton)
        assertNotEquals("confirm label not in its fill colour", app.getColor(R.color.accent_enabled), submit.currentTextColor)
        account.click(R.id.submitButton, 0)
        idleUntil("wrong code") { anyText(app.getString(R.string.sms_code_error)) }
        account.type(R.id.codeEdit, code)
        account.click(R.id.submitButton)
        // The number is shown masked, first three and last four digits kept: 13900000614 becomes
        // 139****0614.
        assertNotNull("account security shows the new number", findText("139****0614"))
        assertEquals(newPhone, main.appRepo.profileFlow.value.phoneNumber)
    }

    @Test
    fun aSpacedNewNumberIsRefusedAsMalformed() {
        val main = startToMainScreen()
        logIn(main, "13900000616")
        val account = openAccount(main)
        click(account.row(R.id.recyclerView, 0))
        // Spaces make the number malformed: phone_format_error appears and no code is sent, as the
        // missing send_code_notice shows.
        account.type(R.id.phoneNumberEdit, "138 1234 5678")
        account.click(R.id.sendCodeButton, 0)
        idleUntil("spaced number refused") { anyText(app.getString(R.string.phone_format_error)) }
        assertFalse("no code-sent notice", anyText(app.getString(R.string.send_code_notice)))
    }

    @Test
    fun deletingTheAccountMakesTheAppAGuest() {
        val main = startToMainScreen()
        val phone = "13900000615"
        logIn(main, phone)
        val account = openAccount(main)
        account.click(R.id.firstButton)
        account.click(R.id.nextButton)
        account.click(R.id.resendButton)
        account.type(R.id.codeInput, server.lastSmsCode(phone))
        account.click(R.id.submitButton)
        click(account.row(R.id.optionList, 1))
        account.click(R.id.confirmButton)
        // Deletion needs the positive button of the last AlertDialog; afterwards the session is
        // logged out, the account screen finishes and MainActivity is started.
        click((ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE))
        assertFalse(main.appRepo.sessionFlow.value.isLoggedIn())
        assertTrue(account.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
