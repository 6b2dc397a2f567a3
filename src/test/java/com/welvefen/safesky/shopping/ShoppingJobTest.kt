package com.welvefen.safesky.shopping

import android.view.View
import com.welvefen.safesky.R
import com.welvefen.safesky.start.AppTestRunner
import com.welvefen.safesky.start.idle
import com.welvefen.safesky.start.launchApp
import com.welvefen.safesky.start.startToMainScreen
import com.welvefen.safesky.start.windowRoots
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith

/**
 * The server picture popup (issue 16), driven from the app's start. The stand-in marks the popup
 * shown per device id for the whole JVM, so this must be the first app start of its JVM that reaches
 * the main screen with the popup.
 */
@RunWith(AppTestRunner::class)
class ShoppingJobTest {

    private fun popup(): View? = windowRoots().firstNotNullOfOrNull { it.findViewById<View>(R.id.pictureImage) }

    @Test
    fun picturePopupShowsOnceAfterStart() {
        startToMainScreen()
        idle(40)
        assertNotNull("popup after the first start", popup())
        windowRoots().firstNotNullOf { it.findViewById<View>(R.id.closeButton) }.performClick()
        idle()
        launchApp()
        idle(40)
        assertNull("no popup on the next start", popup())
    }
}
