/*
 * Exercises the Me tab and the profile screen through the MeSteps helpers. meTab starts the app,
 * logs a number in and opens the tab. tap clicks by shown text, and openNext starts the activity
 * the last click asked for. Each test logs in its own phone number. Saved values are checked by
 * calling meTab again, which starts a new main screen, and then reopening the profile.
 */
package com.welvefen.safesky.me

import android.view.View
import android.widget.EditText
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.welvefen.safesky.R
import com.welvefen.safesky.feature.main.MainActivity
import com.welvefen.safesky.start.AppTestRunner
import com.welvefen.safesky.start.findText
import com.welvefen.safesky.start.idle
import com.welvefen.safesky.start.idleUntil
import com.welvefen.safesky.start.logIn
import com.welvefen.safesky.start.startActivity
import com.welvefen.safesky.start.startToMainScreen
import com.welvefen.safesky.start.windowRoots
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.MainIds

/** The Me tab: its items, the profile's nickname, notifications and the unread badge, feedback. */
@RunWith(AppTestRunner::class)
class MeTabTest {

    @Test
    fun meTabShowsTheUserAndOpensProfileFeedbackAndNotifications() {
        meTab("13900000501")
        assertNotNull("the user's nickname", findText("用户0501"))
        for (item in listOf("个人资料", "我的设备", "消息通知")) assertNotNull(item, findText(item))
        // The list is longer than the screen. Scrolling every list to position 11 lays out the
        // lower rows so findText can see them.
        scrollListsTo(11)
        for (item in listOf("设置", "意见反馈")) assertNotNull(item, findText(item))

        tap("意见反馈")
        // The activity is checked by its class name string, so moving or renaming the feedback
        // activity breaks this line.
        assertEquals("com.welvefen.safesky.feature.me.feedback.FeedBackActivity", openNext().javaClass.name)
        // Scrolls back so the profile row near the top is laid out again before it is tapped.
        scrollListsTo(0)
        tap("个人资料")
        val profile = openNext()
        assertNotNull("profile shows the nickname", findText(profile.window.decorView, "用户0501"))
    }

    @Test
    fun aNewNicknameIsSavedAndShownAgain() {
        meTab("13900000502")
        tap("个人资料")
        openNext()
        tap("昵称")
        // findView searches every window from the newest back, so the editor's input and buttonOne
        // are found even in a dialog.
        val input = findView(R.id.nicknameInput) as EditText
        input.setText("飞手老王")
        findView(R.id.buttonOne)!!.performClick()
        idle()

        // A new main screen and a reopened profile show the nickname came from storage, not from
        // the old screen.
        meTab("13900000502")
        assertNotNull("Me tab shows the saved nickname", findText("飞手老王"))
        tap("个人资料")
        assertNotNull("profile shows it after reopening", findText(openNext().window.decorView, "飞手老王"))
    }

    @Test
    fun nicknameEditorRejectsEmptyAndCutsTooLong() {
        meTab("13900000503")
        tap("个人资料")
        openNext()
        tap("昵称")
        val input = findView(R.id.nicknameInput) as EditText
        input.setText("")
        findView(R.id.buttonOne)!!.performClick()
        idle(2)
        // anyText also matches a Snackbar that is still laid out invisibly, so two idle rounds are
        // enough.
        assertTrue("empty nickname message", anyText("昵称不能为空"))
        assertNotNull("still on the editor", findView(R.id.nicknameInput))

        input.setText("一".repeat(30))
        // Thirty characters typed are cut to 24, and the counter shows 24/24.
        assertEquals(24, input.length())
        assertNotNull(findText("24/24"))
    }

    @Test
    fun genderAndPickedAvatarAreSavedAndShownAgain() {
        meTab("13900000505")
        tap("个人资料")
        val profile = openNext()
        tap("性别")
        tap("女")
        findView(R.id.resultsSaveButton)!!.performClick()
        idle()

        profile.findViewById<View>(R.id.cardImage).performClick()
        val picker = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity!!
        // The started intent carries the content picker inside its EXTRA_INTENT, and that inner
        // intent's action must be ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        val png = java.io.ByteArrayOutputStream().also {
            // Encodes a real 37 by 23 PNG with ImageIO. The width 37 lets the final check tell
            // this image from any other bitmap.
            javax.imageio.ImageIO.write(java.awt.image.BufferedImage(37, 23, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", it)
        }.toByteArray()
        val file = java.io.File.createTempFile("picked", ".png").apply { writeBytes(png); deleteOnExit() }
        // Delivers the file URI to the profile activity as the picker's successful result.
        shadowOf(profile).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idle(40)

        meTab("13900000505")
        tap("个人资料")
        val again = openNext()
        assertNotNull("profile shows the saved gender", findText(again.window.decorView, "女"))
        // Polls until the image view holds a bitmap, since the avatar is not set in the same idle
        // as the screen.
        idleUntil("avatar loaded") { again.findViewById<ImageView>(R.id.cardImage).drawable is BitmapDrawable }
        val shown = again.findViewById<ImageView>(R.id.cardImage).drawable
        assertTrue("profile shows the uploaded avatar, not $shown", shown is BitmapDrawable && shown.bitmap.width == 37)
    }

    @Test
    fun openingNotificationsMarksThemReadAndClearsTheBadge() {
        meTab("13900000504")
        // The badge is looked up in the row holding the notifications text, which is that text
        // view's direct parent.
        val row = findText("消息通知")!!.parent as View
        assertEquals("badge while unread", View.VISIBLE, row.findViewById<View>(R.id.badgeView).visibility)

        tap("消息通知")
        val list = openNext()
        assertNotNull("the stand-in's notifications", findText(list.window.decorView, "飞行安全提示"))
        // Finishing the list screen returns to the main screen. The second meTab call then builds
        // the tab again and reads the unread state anew.
        list.finish()
        idle()

        meTab("13900000504")
        val after = findText("消息通知")!!.parent as View
        // Checks for anything but VISIBLE, so both GONE and INVISIBLE pass.
        assertTrue("badge gone once all are read", after.findViewById<View>(R.id.badgeView).visibility != View.VISIBLE)
    }
}
