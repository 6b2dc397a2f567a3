/*
 * Handles changing the account's phone number: the user picks a country code, types a number, asks
 * for an SMS code and submits the six-digit code. The send-code button follows a shared
 * CountdownTimer, and messages come from an activity-scoped PhoneAuthViewModel shown as Snackbars.
 * Both of these collectors run only while the fragment is started. The country code comes back
 * from CountryCodeSelectorFragment as a fragment result on parentFragmentManager. The number is
 * assembled the same way when sending and verifying, so both calls carry identical text.
 */
package com.welvefen.safesky.feature.me.account

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.welvefen.safesky.core.common.CountryCodeSelectorFragment
import com.google.android.material.snackbar.Snackbar
import com.welvefen.safesky.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AccountSecurityUiState
import unnamed.BaseFragment
import unnamed.CountdownTimer
import unnamed.DefaultDispatcher
import unnamed.PhoneAuthViewModel
import unnamed.SetNewPhoneNumberBinding
import unnamed.getColorCompat

class SetNewPhoneNumberFragment : BaseFragment() {
    companion object {
        val TAG: String = SetNewPhoneNumberFragment::class.java.simpleName
    }

    /**
     * Holds the view binding only between onCreateView and onDestroyView, and is null outside that
     * window.
     */
    private var _binding: SetNewPhoneNumberBinding? = null

    /**
     * Throws NullPointerException if read while no view exists.
     */
    private val binding: SetNewPhoneNumberBinding
        get() = _binding!!

    /**
     * The view model is scoped to the hosting activity, so other fragments in that activity get
     * this same instance and state.
     */
    private val viewModel: PhoneAuthViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = SetNewPhoneNumberBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.sendCodeButton.setOnClickListener { onSendCodeClick(it) }
        binding.countryCodeText.setOnClickListener { onCountryCodeClick(it) }
        binding.submitButton.setOnClickListener { onSubmitClick(it) }
        // The submit button is enabled only at exactly six characters, so five or seven characters
        // disable it again.
        binding.codeEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s?.length == 6) {
                    binding.submitButton.isEnabled = true
                    binding.submitButton.setTextColor(getColorCompat(android.R.color.white))
                    binding.submitButton.setBackgroundColor(getColorCompat(R.color.accent_enabled))
                } else {
                    binding.submitButton.isEnabled = false
                    binding.submitButton.setTextColor(getColorCompat(R.color.text_disabled))
                    binding.submitButton.setBackgroundColor(getColorCompat(R.color.background_disabled))
                }
            }
        })
        binding.backButton.setOnClickListener { onBackClick(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here keeps the fragment, which can outlive its view, from holding
        // destroyed views.
        _binding = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Because of repeatOnLifecycle(STARTED), each collector is cancelled on stop and restarted
        // on start.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // While the countdown runs, the button is disabled and `second` fills the
                // countdown text, so 42 is formatted into that string. Once the countdown stops,
                // the button is re-enabled with the plain resend text.
                CountdownTimer.countdown().collect { second ->
                    if (!CountdownTimer.isCountingDown()) {
                        binding.sendCodeButton.isEnabled = true
                        binding.sendCodeButton.setTextColor(getColorCompat(R.color.error))
                        binding.sendCodeButton.text = getString(R.string.resend_code)
                    } else {
                        binding.sendCodeButton.isEnabled = false
                        binding.sendCodeButton.setTextColor(getColorCompat(R.color.text_disabled))
                        binding.sendCodeButton.text = getString(R.string.resend_code_countdown, second)
                    }
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state ->
                    renderUiState(state)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The key must match the one the selector posts with. Registering in onStart pairs with
        // clearing in onStop.
        parentFragmentManager.setFragmentResultListener(
            "me.CountryCodeSelectorFragment",
            this
        ) { requestKey, bundle ->
            onCountryCodeResult(requestKey, bundle)
        }
    }

    override fun onStop() {
        super.onStop()
        // A result posted while stopped is kept by the FragmentManager and delivered once onStart
        // registers the listener again.
        parentFragmentManager.clearFragmentResultListener( "me.CountryCodeSelectorFragment")
    }

    private fun renderUiState(state: AccountSecurityUiState) {
        // Each non-null msg is shown as a long Snackbar, after the view model is asked to clear
        // it.
        state.msg?.let {
            viewModel.clearMessage()
            Snackbar.make(requireContext(), binding.root, it, Snackbar.LENGTH_LONG).show()
        }
    }

    private fun onSendCodeClick(view: View) {
        // For "+86" the bare number is sent with flag 1. Any other code's digits are prefixed to
        // the number and sent with flag 0.
        if (binding.countryCodeText.text != "+86") {
            // For example, "+44" with "12345" sends "4412345" with flag 0.
            viewModel.sendVerificationCode("${binding.countryCodeText.text.removePrefix("+")}${binding.phoneNumberEdit.text}", 0)
        } else {
            viewModel.sendVerificationCode(binding.phoneNumberEdit.text.toString(), 1)
        }
    }

    private fun onCountryCodeClick(view: View) {
        // The selector is shown on parentFragmentManager, so its result reaches the listener
        // registered on that same manager.
        CountryCodeSelectorFragment().show(parentFragmentManager, null)
    }

    private fun onBackClick(view: View) {
        findNavController().navigateUp()
    }

    private fun onCountryCodeResult(requestKey: String, bundle: Bundle) {
        // A missing key leaves the text empty. An empty code then differs from "+86", so sending
        // uses the bare number with flag 0.
        val countryCode = bundle.getString("countryCode") ?: ""
        binding.countryCodeText.text = countryCode
    }

    private fun onSubmitClick(view: View) {
        // The number as it was sent for the code: bare for +86, else prefixed with its code.
        val phone = if (binding.countryCodeText.text != "+86") "${binding.countryCodeText.text.removePrefix("+")}${binding.phoneNumberEdit.text}" else binding.phoneNumberEdit.text.toString()
        val code = binding.codeEdit.text.toString()
        // Verification runs on DefaultDispatcher, and navigation switches back to Main because
        // NavController must be used on the main thread. On failure nothing happens here, and any
        // message arrives through the state collector.
        lifecycleScope.launch(DefaultDispatcher) {
            val success = viewModel.verifySmsCode(phone, code)
            if (success) {
                withContext(Dispatchers.Main) { findNavController().navigateUp() }
            }
        }
    }
}
