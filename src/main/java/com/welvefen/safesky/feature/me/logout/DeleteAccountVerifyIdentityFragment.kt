/*
 * Runs the identity check a user must pass before deleting their account, where they type a
 * six-digit code and may request a new one. While the fragment is started it collects the shared
 * countdown flow to switch the resend button between its active and waiting looks. Button clicks
 * go through Helpers to the fragment-scoped VerificationViewModel. Its verifyResult either hands
 * the returned data to the activity-scoped PhoneAuthViewModel and navigates onward, or shows the
 * error in a toast. The binding exists only between onCreateView and onDestroyView, so any view
 * access must fall inside that window.
 */
package com.welvefen.safesky.feature.me.logout

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.launch
import unnamed.BaseFragment
import unnamed.CountdownTimer
import unnamed.DeleteAccountVerifyIdentityBinding
import unnamed.PhoneAuthViewModel
import com.welvefen.safesky.R
import unnamed.VerificationViewModel
import unnamed.VerificationViewModel.Result

class DeleteAccountVerifyIdentityFragment : BaseFragment() {

    companion object {
        private val TAG: String = DeleteAccountVerifyIdentityFragment::class.java.simpleName
    }

    /**
     * Scoped to the activity, so a value written here is still there after navigating to another
     * fragment of the same activity.
     */
    private val identityViewModel: PhoneAuthViewModel by activityViewModels()

    /**
     * Scoped to this fragment, so it is cleared when the fragment is destroyed.
     */
    private val deleteViewModel: VerificationViewModel by viewModels()

    private var _binding: DeleteAccountVerifyIdentityBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // repeatOnLifecycle starts collecting on STARTED, cancels on STOP and restarts when the
        // fragment is started again.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                CountdownTimer.flow().collect { seconds -> emitCountdown(seconds) }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DeleteAccountVerifyIdentityBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference lets the destroyed view hierarchy be released while the fragment
        // itself lives on.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.submitButton.setOnClickListener { Helpers.onSubmitClick(this, it) }

        binding.codeInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Only an exact length of six enables submit: "12345" and "1234567" leave it
                // disabled, and a null Editable compares as null, which is not 6.
                binding.submitButton.isEnabled = s?.length == 6
            }
        })

        binding.backButton.setOnClickListener { Helpers.onBackClick(this, it) }
        binding.resendButton.setOnClickListener { Helpers.onResendClick(this, it) }

        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so
        // handleResult never touches a released binding.
        deleteViewModel.verifyResult.observe(viewLifecycleOwner) { Helpers.handleResult(this, it) }
    }

    // The resend button is only usable while no countdown is running.
    private suspend fun emitCountdown(seconds: Int) {
        // The enabled state comes from isRunning, not from seconds, which only fills in the
        // waiting text.
        val sendCodeAllow = !CountdownTimer.isRunning
        if (sendCodeAllow) {
            binding.resendButton.isEnabled = true
            binding.resendButton.setTextColor(Color.parseColor("#0163FF"))
            binding.resendButton.text = getString(R.string.resend_code)
        } else {
            binding.resendButton.isEnabled = false
            binding.resendButton.setTextColor(Color.parseColor("#9E9E9E"))
            binding.resendButton.text = getString(R.string.resend_countdown, seconds)
        }
    }

    private object Helpers {
        fun onResendClick(fragment: DeleteAccountVerifyIdentityFragment, view: View) {
            fragment.deleteViewModel.sendCode()
        }

        fun onBackClick(fragment: DeleteAccountVerifyIdentityFragment, view: View) {
            fragment.findNavController().navigateUp()
        }

        fun onSubmitClick(fragment: DeleteAccountVerifyIdentityFragment, view: View) {
            // The raw text is sent unchanged; the watcher above only enables this button when it
            // has six characters.
            fragment.deleteViewModel.verifyCode(
                fragment.binding.codeInput.text.toString()
            )
        }

        fun handleResult(fragment: DeleteAccountVerifyIdentityFragment, result: Result) =
            when (result) {
                is Result.Success -> {
                    // Stored before navigating so the next destination can read it from the shared
                    // view model.
                    fragment.identityViewModel.pendingPhoneNumber = result.data
                    fragment.findNavController().navigate(R.id.action_global_logoutEnterCodeFragment)
                }

                is Result.Error -> Toast.makeText(
                    fragment.requireContext(),
                    result.errorMsg,
                    Toast.LENGTH_SHORT
                ).show()
            }
    }
}
