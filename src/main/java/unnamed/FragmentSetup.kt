package unnamed

import android.view.WindowManager
import androidx.fragment.app.Fragment

/**
 * Window set-up of the chat screen: the window resizes for the soft keyboard, so the composer
 * moves up with it, and the keyboard stays hidden until the input is tapped.
 */
object FragmentSetup {
    fun attach(fragment: Fragment) {
        fragment.requireActivity().window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        )
    }
}

fun Fragment.setUp() {
    requireActivity().window.setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
    )
}
