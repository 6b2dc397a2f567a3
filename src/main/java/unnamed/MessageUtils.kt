package unnamed

import androidx.fragment.app.Fragment

/**
 * Messages for the user from a fragment, shown as toasts.
 */
object MessageUtils {
    @JvmStatic
    fun showMessage(fragment: Fragment, message: String) {
        fragment.showToast(message)
    }

    @JvmStatic
    fun show(fragment: Fragment, message: String) {
        fragment.showToast(message)
    }
}
