/*
 * Groups window settings for dialog fragments, handing width, outside-touch and dim settings to
 * DialogStyler. Two Lottie helpers play an animation once or in a loop.
 */
package unnamed

import android.view.View
import androidx.fragment.app.DialogFragment
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable

/**
 * Window settings for dialog fragments, applied once the dialog exists.
 */
object DialogLayout {
    fun setWidthFraction(fragment: DialogFragment, fraction: Float) = DialogStyler.setWidthRatio(fragment, fraction)

    fun hideTitle(fragment: DialogFragment) {
        // Does nothing while the fragment's dialog is still null.
        fragment.dialog?.findViewById<View>(android.R.id.title)?.visibility = View.GONE
    }

    fun setCancelable(fragment: DialogFragment, cancelable: Boolean) {
        // isCancelable covers back presses, and the DialogStyler call sets the outside-touch rule
        // to match.
        fragment.isCancelable = cancelable
        DialogStyler.setCancelableOnOutside(fragment, cancelable)
    }

    fun setDimAmount(fragment: DialogFragment, amount: Float) = DialogStyler.setDimAmount(fragment, amount)
}

fun LottieAnimationView.playOnce() {
    // repeatCount 0 plays the animation once, while INFINITE below loops until it is stopped.
    repeatCount = 0
    playAnimation()
}

fun LottieAnimationView.playLoop() {
    repeatCount = LottieDrawable.INFINITE
    playAnimation()
}
