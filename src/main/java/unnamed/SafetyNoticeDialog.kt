package unnamed

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.welvefen.safesky.R

/**
 * The weather screen's safety notice: forecasts are for reference, the pilot decides on site.
 */
class SafetyNoticeDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.weather_safety_notice_title)
            .setMessage(R.string.weather_safety_notice_message)
            .setPositiveButton(R.string.weather_safety_notice_ok, null)
            .create()
}
