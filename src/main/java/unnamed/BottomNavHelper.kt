package unnamed

import android.view.View

/**
 * Runs a bottom-navigation tap after the bar has drawn its selection; at most one tap waits.
 */
class BottomNavHelper(private val bottomNav: View) {
    private var pending: Runnable? = null

    fun post(action: () -> Unit) {
        cancelPending()
        val runnable = Runnable {
            pending = null
            action()
        }
        pending = runnable
        bottomNav.post(runnable)
    }

    /** Returns true if a waiting tap was dropped. */
    fun cancelPending(): Boolean {
        val runnable = pending ?: return false
        pending = null
        bottomNav.removeCallbacks(runnable)
        return true
    }
}
