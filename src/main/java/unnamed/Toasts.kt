package unnamed

import androidx.fragment.app.Fragment

/** Short toasts from a fragment. */
object Toasts {
    @JvmStatic
    fun show(fragment: Fragment, message: String) {
        fragment.showToast(message)
    }
}
