/*
 * Shows a short snackbar on a fragment's view, placed with the given gravity when the snackbar's
 * parent layout supports it.
 */
package unnamed

import android.view.Gravity
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar

/** Short snackbars on a fragment's view, at the bottom unless a gravity is given. */
object SnackbarHelper {
    fun show(fragment: Fragment, message: String, gravity: Int = Gravity.BOTTOM) {
        // Nothing is shown when the fragment has no view, before its view is created or after it
        // is destroyed.
        val view = fragment.view ?: return
        val snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT)
        // Only frame and coordinator layout params carry a gravity; with any other parent, the
        // snackbar keeps its default position.
        when (val params = snackbar.view.layoutParams) {
            is FrameLayout.LayoutParams -> params.gravity = gravity
            is CoordinatorLayout.LayoutParams -> params.gravity = gravity
        }
        snackbar.show()
    }
}
