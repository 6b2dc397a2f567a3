/*
 * Checks the shopping tab against the test backend server, which AppTestRunner starts once and
 * shares across tests. The tab must list the server's shop items, and a tap on an item must open
 * its link in a browser or, when one is installed, an app for the shop scheme. A picture popup
 * from the backend must appear on the first start and not on the next. openShoppingTab switches
 * tabs through the bottom navigation and returns the shop list. tapFirstItem empties the queue of
 * started intents first, so it returns only the intent of its own tap.
 */
package com.welvefen.safesky.shopping

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.welvefen.safesky.R
import com.welvefen.safesky.feature.main.MainActivity
import com.welvefen.safesky.start.AppTestRunner
import com.welvefen.safesky.start.findText
import com.welvefen.safesky.start.idle
import com.welvefen.safesky.start.idleUntil
import com.welvefen.safesky.start.launchApp
import com.welvefen.safesky.start.startToMainScreen
import com.welvefen.safesky.start.windowRoots
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.MainIds
import unnamed.ShoppingIds

/** The shopping tab with the stand-in's shop items, and the server's picture popup. */
@RunWith(AppTestRunner::class)
class ShoppingTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun openShoppingTab(main: MainActivity): RecyclerView {
        main.findViewById<BottomNavigationView>(MainIds.bottomNav).findViewById<View>(ShoppingIds.shoppingNavGraph).performClick()
        idle()
        return main.findViewById(R.id.shopRecyclerView)
    }

    /** Taps the list's first item and returns the intent it started. */
    private fun tapFirstItem(list: RecyclerView): Intent {
        // Drains every intent already queued, from app start or an earlier tap, so the one read
        // below comes from this click.
        while (shadowOf(app).nextStartedActivity != null) Unit
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Two 250 ms rounds let the click's handling run before the started intent is read.
        idle(2)
        return shadowOf(app).nextStartedActivity!!
    }

    @Test
    fun theTabListsTheShopItemsAndATapOpensTheItemsLinkInTheShopAppOrTheBrowser() {
        val main = startToMainScreen()
        val list = openShoppingTab(main)
        assertEquals(ShoppingIds.shoppingFragment, main.findViewById<View>(MainIds.navHostFragment).let {
            androidx.navigation.Navigation.findNavController(it).currentDestination?.id
        })
        // Four items are expected from the backend's shop data.
        assertEquals(4, list.adapter!!.itemCount)
        assertNotNull(findText("Remote ID 广播模块"))
        assertNotNull(findText("¥199"))

        // Built from the server's base URL, because AppTestRunner starts the server on a free port
        // (port 0), so the link cannot be fixed in the test.
        val link = AppTestRunner.server.baseUrl() + "static/promo.html?item=1"
        val browser = tapFirstItem(list)
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(Uri.parse(link), browser.data)

        // With the shop app installed, the same link opens there under the app's scheme.
        val shopApp = ComponentName("com.taobao.taobao", "com.taobao.Main")
        shadowOf(app.packageManager).addActivityIfNotPresent(shopApp)
        shadowOf(app.packageManager).addIntentFilterForActivity(
            shopApp,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("taobao") },
        )
        // Only the scheme changes; host, path and the item=1 query stay as in the browser link.
        assertEquals(Uri.parse(link).buildUpon().scheme("taobao").build(), tapFirstItem(list).data)
    }

    /**
     * Searches every visible window, so the popup is found whether it is in a window of its own or
     * in the activity's.
     */
    private fun popup(): View? = windowRoots().firstNotNullOfOrNull { it.findViewById<View>(R.id.pictureImage) }

    @Test
    fun thePicturePopupShowsOnceAcrossTwoStarts() {
        // The server is shared by all tests in this JVM, so its popup state is cleared first and
        // an earlier test's start cannot hide the popup here.
        AppTestRunner.server.resetPicturePopups()
        startToMainScreen()
        // The popup comes after a network request; idleUntil fails only once both 300 rounds and a
        // minute have passed.
        idleUntil("popup after the first start") { popup() != null }
        windowRoots().firstNotNullOf { it.findViewById<View>(R.id.closeButton) }.performClick()
        idle()
        assertNull(popup())

        launchApp()
        // A fixed 20 rounds, since a popup that must stay away gives no condition to wait for.
        idle(20)
        assertNull("no popup on the next start", popup())
    }
}
