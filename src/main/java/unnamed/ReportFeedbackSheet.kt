/*
 * A bottom sheet collects user feedback as chips and free text of up to 300 characters. The submit
 * button is enabled while at least one chip is checked or the text is non-empty. Both the chip
 * listener and the text watcher recompute this rule, so either input can turn it on and both must
 * be empty to turn it off. Page start and end are reported on resume and pause. Submitting
 * dismisses the sheet and shows a toast.
 */
package unnamed

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children
import androidx.fragment.app.activityViewModels
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.chip.Chip

class ReportFeedbackSheet : BottomSheetDialogFragment() {

    companion object {
        private val TAG = ReportFeedbackSheet::class.java.simpleName
    }

    private val viewModel: ChatViewModel by activityViewModels()

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws
     * because _binding is null.
     */
    private val binding: ReportFeedbackBinding
        get() = this._binding!!
    private var _binding: ReportFeedbackBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ReportFeedbackBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not keep the destroyed view hierarchy.
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume so each visible span of the sheet is reported as one page start and
        // one page end.
        PageTracker.onPageEnd(AnalyticsPage.ReportFeedback.pageName)
    }

    override fun onResume() {
        super.onResume()
        PageTracker.onPageStart(AnalyticsPage.ReportFeedback.pageName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupInsets()

        view.background = ResourcesCompat.getDrawable(resources, ResourceKeys.sheetBackground, null)

        // 配置弹出面板的行为
        val behavior = (this.dialog as BottomSheetDialog).behavior
        // These settings make the sheet open fully expanded, skip the collapsed state and let a
        // swipe down dismiss it; the low hide friction makes that dismissal easier.
        behavior.isFitToContents = true
        behavior.isHideable = true
        behavior.skipCollapsed = true
        behavior.hideFriction = 0.05f

        // Resizes the window for the keyboard so the text field and submit button stay visible
        // while typing.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        binding.chipGroup.setOnCheckedStateChangeListener { group, checkedIds ->
            binding.submitButton.isEnabled = checkedIds.isNotEmpty() || !binding.feedbackInput.text.isNullOrEmpty()

            // Restyles every chip on each change, so checked chips get the highlighted colors and
            // unchecked ones revert.
            group.children.forEach {
                if (it is Chip) {
                    if (it.isChecked) {
                        it.setTextColor(Color.parseColor("#FFFFFF"))
                        it.setChipBackgroundColorResource(ChipResources.checkedBackground)
                    } else {
                        it.setTextColor(Color.parseColor("#181818"))
                        it.chipBackgroundColor = ColorStateList.valueOf(Color.parseColor("#EEEEEE"))
                    }
                }
            }
        }

        binding.feedbackInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    val length = s.length
                    if (length != 0)
                        binding.submitButton.isEnabled = true
                    else
                        binding.submitButton.isEnabled = binding.chipGroup.checkedChipIds.isNotEmpty()
                    // Caps the input at 300 characters: pasting 350 leaves 300. The delete
                    // re-enters afterTextChanged once with length 300, which changes nothing
                    // further.
                    if (length > 300) {
                        s.delete(300, length)
                    }
                }
            }
        })

        binding.submitButton.setOnClickListener {
            this.dialog?.dismiss()
            ToastUtils.show(this, "反馈成功")
        }
    }

    private fun setupInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val edgeToEdge = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Adds the bottom system-bar inset to the existing bottom padding rather than setting
            // it.
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, v.paddingBottom + edgeToEdge.bottom)

            // Clears the listener after the first pass, so repeated inset dispatches cannot keep
            // growing the padding.
            binding.root.setOnApplyWindowInsetsListener(null)
            insets
        }
    }

}
