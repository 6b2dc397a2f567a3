package unnamed

import android.content.Intent
import androidx.fragment.app.Fragment

/** After logging out: back to the main screen, now as a guest, with the account screens closed. */
fun Fragment.navigateAfterLogout() {
    val intent = Intent().setClassName(requireContext(), "com.welvefen.safesky.feature.main.MainActivity")
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    startActivity(intent)
    requireActivity().finish()
}

fun Fragment.handleLogout() = navigateAfterLogout()
