/*
 * Lets the user request and enter a six-digit verification code before moving on to set a new
 * password. Clicks call sendCode or verifyCode on the fragment-scoped VerificationViewModel, whose
 * LiveData results come back as toasts or, on verification success, as navigation to the next
 * screen. The verified phone number is handed over through the activity-scoped PhoneAuthViewModel
 * so the next fragment can read it. The resend button follows the shared CountdownTimer's ticks,
 * which are collected only while the fragment is started.
 */
package com.welvefen.safesky.feature.me.password

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.welvefen.safesky.R
import kotlinx.coroutines.launch
import unnamed.BaseFragment
import unnamed.PhoneAuthViewModel
import unnamed.CountdownTimer
import unnamed.SetPwdVerifyIdentityBinding
import unnamed.ToastUtils
import unnamed.VerificationViewModel

class SetPwdVerifyIdentityFragment : BaseFragment() {

    companion object {
        private val TAG = SetPwdVerifyIdentityFragment::class.java.simpleName
    }

    private var _binding: SetPwdVerifyIdentityBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    /**
     * Activity scope lets this instance outlive the fragment, which is what carries
     * pendingPhoneNumber to the next destination.
     */
    private val verifyViewModel: PhoneAuthViewModel by activityViewModels()
    private val passwordViewModel: VerificationViewModel by viewModels()

    private fun onBackClick(v: View){
        findNavController().navigateUp()
    }

    private fun handleVerifyState(state: VerificationViewModel.Result){
        when(state){
            is VerificationViewModel.Result.Success -> {
                // Stored before navigating so the new-password screen finds it when it starts.
                verifyViewModel.pendingPhoneNumber = state.data
                findNavController().navigate(R.id.action_setPwdVerifyIdentityFragment_to_setPwdGetNewFragment)
            }
            is VerificationViewModel.Result.Error -> {
                ToastUtils.show(this, state.errorMsg)
            }
        }
    }

    private fun handleSendCodeState(state: VerificationViewModel.Result){
        when (state) {
            is VerificationViewModel.Result.Success -> {
                ToastUtils.show(this, state.data)
            }

            is VerificationViewModel.Result.Error -> {
                ToastUtils.show(this, state.errorMsg)
            }
        }
    }

    private fun onNextClick(v: View){
        passwordViewModel.verifyCode(binding.etCode.text.toString())
    }

    private fun onResendClick(v: View){
        passwordViewModel.sendCode()
    }

    private suspend fun updateResendButton(remainingSeconds: Int) {
        // The enabled state comes from the timer itself, not from remainingSeconds; the seconds
        // only fill the countdown text, so a tick of 42 shows the resendCountdown string with 42.
        if (!CountdownTimer.isCountingDown()) {
            // Reset to clickable state
            binding.btnResend.isEnabled = true
            binding.btnResend.setTextColor(Color.parseColor("#0163FF"))
            binding.btnResend.text = getString(R.string.resendCode)
        } else {
            binding.btnResend.isEnabled = false
            binding.btnResend.setTextColor(Color.parseColor("#9E9E9E"))
            binding.btnResend.text = getString(R.string.resendCountdown, remainingSeconds)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 使用单例的 ResendCountdown
        lifecycleScope.launch {
            // Collection stops at onStop and restarts at onStart, which falls inside the view's
            // lifetime, so updateResendButton does not reach the binding after onDestroyView.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                CountdownTimer.ticks().collect { remaining ->
                    updateResendButton(remaining)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = SetPwdVerifyIdentityBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops a fragment on the back stack from holding its destroyed
        // views.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnNext.setOnClickListener { onNextClick(it) }
        binding.etCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Next is enabled only at exactly six characters, so five or seven characters both
                // leave it disabled.
                binding.btnNext.isEnabled = s != null && s.length == 6

            }
        })
        binding.ivBack.setOnClickListener {  onBackClick(it)  }
        binding.btnResend.setOnClickListener {  onResendClick(it)  }
        // Observing with viewLifecycleOwner removes these observers when the view is destroyed and
        // adds them again when it is recreated.
        passwordViewModel.sendCodeResult.observe(viewLifecycleOwner) { state ->
            handleSendCodeState(state)
        }
        passwordViewModel.verifyResult.observe(viewLifecycleOwner) { state ->  handleVerifyState(state)  }

    }
}
