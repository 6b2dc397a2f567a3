/*
 * Each helper acts on the fragment's current dialog and does nothing when the dialog or its window
 * is null, so a call made before the dialog is created has no effect.
 */
package unnamed

import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.welvefen.safesky.R

/**
 * Window settings for dialog fragments, applied once the dialog exists.
 */
object DialogStyler {
    fun setWidthRatio(fragment: DialogFragment, ratio: Float) {
        val window = fragment.dialog?.window ?: return
        // Width is the display width times ratio, truncated: 1080 px at 0.85 gives 918 px, and the
        // height wraps the content.
        val width = (fragment.resources.displayMetrics.widthPixels * ratio).toInt()
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun applyCardStyle(fragment: DialogFragment) {
        fragment.dialog?.window?.setBackgroundDrawableResource(R.drawable.privacy_dialog_card)
    }

    fun setCancelableOnOutside(fragment: DialogFragment, cancelable: Boolean) {
        fragment.dialog?.setCanceledOnTouchOutside(cancelable)
    }

    fun setDimAmount(fragment: DialogFragment, amount: Float) {
        fragment.dialog?.window?.setDimAmount(amount)
    }
}
