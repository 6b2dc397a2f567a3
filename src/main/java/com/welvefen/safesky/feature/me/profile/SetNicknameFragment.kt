/*
 * Edits the user's nickname with a live character counter and saves it to the activity-scoped
 * profile view model. A TextWatcher caps the input at 24 characters and refreshes the counter on
 * every change. The confirm button rejects empty or over-long text with a short Snackbar;
 * otherwise it calls updateProfile and navigates up. The second button navigates up without
 * saving.
 */
package com.welvefen.safesky.feature.me.profile

import com.welvefen.safesky.R
import com.welvefen.safesky.feature.me.ProfileViewModel
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.google.android.material.snackbar.Snackbar
import java.util.Locale
import unnamed.NicknameBinding
import unnamed.BaseFragment

class SetNicknameFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter throws outside that
     * window.
     */
    private var mBinding: NicknameBinding? = null

    // Only valid between onCreateView and onDestroyView.
    val binding: NicknameBinding
        get() = mBinding!!

    private val viewModel: ProfileViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        mBinding = NicknameBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Button 1
        binding.buttonOne.setOnClickListener {
            // Save nickname and navigate back.
            val nickname = binding.nicknameInput.text.toString()
            // Only zero-length text is rejected; the duration -1 is Snackbar.LENGTH_SHORT.
            if (nickname.isEmpty()) {
                // Nickname should not be empty.
                Snackbar
                    .make(binding.root, getString(R.string.nickname_empty), -1)
                    .show()
                return@setOnClickListener
            }
            // Measures the widget's current text against the same 24-character limit that the
            // watcher enforces.
            if (binding.nicknameInput.length() > 24) {
                // Nickname should not exceed maximum length.
                Snackbar
                    .make(binding.root, getString(R.string.nickname_too_long), -1)
                    .show()
                return@setOnClickListener
            }
            viewModel.updateProfile(
                nickname = nickname
            )
            navigateBack()
        }

        // Nickname changed
        binding.nicknameInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                s ?: return
                var currentLength = s.length
                // Deleting from the Editable here re-enters afterTextChanged; the second pass sees
                // exactly 24 and skips the delete, so the recursion stops. Example: pasting text
                // that makes it 30 long deletes indices 24 to 29 and shows 24/24.
                if (currentLength > 24) {
                    s.delete(24, currentLength)
                    currentLength = 24
                }
                // Locale.US keeps the digits ASCII whatever the device locale; for example, 7
                // characters show as 7/24.
                binding.counterText.text = String.format(
                    Locale.US,
                    "%d/%d",
                    currentLength,
                    24
                )
            }
        })

        // Button 2
        binding.buttonTwo.setOnClickListener {
            // Navigate back.
            navigateBack()
        }
    }

    private fun navigateBack() {
        findNavController().navigateUp()
    }

    companion object {
        val TAG: String = SetNicknameFragment::class.java.simpleName
    }
}
