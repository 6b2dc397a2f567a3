/*
 * Shows short toasts from a fragment or a context. Every entry point ends in Context.showToast,
 * which creates the toast, sets its gravity with no offset and shows it. Fragment calls go through
 * Fragment.showToast, which uses the fragment's context.
 */
package unnamed

import android.content.Context
import android.view.Gravity
import android.widget.Toast
import androidx.fragment.app.Fragment

/**
 * Short toasts, shown in the middle of the screen unless a gravity is given.
 */
object ToastUtils {
    @JvmStatic
    @JvmOverloads
    fun show(fragment: Fragment, message: String, gravity: Int = Gravity.CENTER) {
        fragment.showToast(message, gravity)
    }

    @JvmStatic
    fun showMessage(fragment: Fragment, message: String) {
        fragment.showToast(message)
    }

    @JvmStatic
    @JvmOverloads
    fun showToast(fragment: Fragment, message: String, gravity: Int = Gravity.CENTER) {
        fragment.showToast(message, gravity)
    }

    @JvmStatic
    @JvmOverloads
    fun showToast(context: Context, message: String, gravity: Int = Gravity.CENTER) {
        context.showToast(message, gravity)
    }
}

fun Context.showToast(message: String, gravity: Int = Gravity.CENTER) {
    val toast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
    // Zero x and y offsets place the toast exactly where the gravity puts it.
    toast.setGravity(gravity, 0, 0)
    toast.show()
}

/** Does nothing once the fragment is detached. */
fun Fragment.showToast(message: String, gravity: Int = Gravity.CENTER) {
    context?.showToast(message, gravity)
}
