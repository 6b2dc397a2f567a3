/*
 * Checks the launcher start: the privacy dialog comes before any airspace sync is queued. Agreeing
 * starts MainActivity on the fly-zone tab and queues the sync, and a second launch goes straight
 * to MainActivity without the dialog.
 */
package com.welvefen.safesky.start

import androidx.work.WorkManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.welvefen.safesky.feature.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import unnamed.FlyZoneIds
import unnamed.MainIds

/** The app's start from its launcher: privacy consent first, then the main screen; SDKs only after consent. */
@RunWith(AppTestRunner::class)
class AppStartTest {

    /**
     * A queued unique work named airspace_data_sync stands as the sign that set-up ran; get()
     * blocks on WorkManager's future.
     */
    private fun airspaceSyncQueued() =
        WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosForUniqueWork("airspace_data_sync").get().isNotEmpty()

    @Test
    fun firstStartAsksConsentThenShowsTheFlyZoneTabAndLaterStartsSkipTheDialog() {
        launchApp()
        val agree = findText("同意")
        assertNotNull("privacy dialog at first start", agree)
        assertTrue("no SDK set up before consent", !airspaceSyncQueued())

        agree!!.performClick()
        idle()
        // Agreeing starts MainActivity by intent; the test takes that intent from the
        // started-activity queue and starts the activity itself.
        val main = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        val activity = startActivity(main)
        assertEquals(FlyZoneIds.flyZoneNavGraph, activity.findViewById<BottomNavigationView>(MainIds.bottomNav).selectedItemId)
        assertTrue("SDK set-up after consent", airspaceSyncQueued())

        val second = launchApp()
        assertTrue(second is MainActivity)
        // Searches only the second activity's view tree, so a dialog window left over from the
        // first start cannot match.
        assertNull("no dialog on later starts", findText(second.window.decorView, "同意"))
    }
}
