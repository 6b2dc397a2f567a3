/*
 * Drives an SMS login screen: the user picks a country code, enters a phone number, requests a
 * code and logs in with it. The view model is scoped to the login navigation graph's back-stack
 * entry, so its state is shared with the other screens on that graph. While the fragment is
 * STARTED it collects the view model's uiState and a countdown flow and renders both onto the
 * binding. Click handlers wired in onViewCreated read the phone prefix from that state. The
 * country selector's result listener and the back-press callback are registered in onStart and
 * removed in onStop.
 */
package com.welvefen.safesky.feature.login

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.welvefen.safesky.core.common.CountryCodeSelectorFragment
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.launch
import unnamed.AuthViewModel
import androidx.activity.OnBackPressedCallback
import unnamed.BaseFragment
import unnamed.CountdownTimer
import unnamed.LoginUiState
import unnamed.ResourceIds
import unnamed.ResourceKeys
import unnamed.SmsCodeStrings
import unnamed.SmsLoginBinding
import unnamed.SnackbarHelper
import unnamed.StringResources
import unnamed.WebLinkOpener
import unnamed.activityViewModelFactory
import unnamed.finishLogin

class SmsLoginFragment : BaseFragment() {
    companion object {
        val TAG: String = SmsLoginFragment::class.java.simpleName
    }

    /**
     * Holds the binding only between onCreateView and onDestroyView; the binding getter throws
     * outside that window, so any callback that touches the views must run while the view exists.
     */
    private var _binding: SmsLoginBinding? = null
    /**
     * Resolved lazily on first use, because findNavController needs the fragment attached; looking
     * up the login graph's entry throws if that graph is not on the back stack.
     */
    private val navEntry by lazy { findNavController().getBackStackEntry(ResourceIds.loginNavGraph) }
    /**
     * Store, extras and factory all come from the graph entry, so one AuthViewModel instance lives
     * as long as the login graph rather than this fragment; activityViewModelFactory builds the
     * factory from the entry's default factory.
     */
    private val viewModel: AuthViewModel by createViewModelLazy(
        AuthViewModel::class,
        storeProducer = { navEntry.viewModelStore },
        extrasProducer = { navEntry.defaultViewModelCreationExtras },
        factoryProducer = {
            activityViewModelFactory(requireActivity(), navEntry.defaultViewModelProviderFactory)
        }
    )

    /**
     * Enabled from creation; while it is added, between onStart and onStop, a back press closes
     * the whole activity instead of popping the navigation stack.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            requireActivity().finish()
        }
    }

    /**
     * Example: prefix 44 and input 7700 send "447700" with mode 0; prefix 86 sends only the typed
     * digits with mode 1; a null prefix sends the raw input with mode 0.
     */
    private fun sendCode(view: View) {
        val prefix = viewModel.uiState.value.prefix
        if (prefix == null || prefix != 86) {
            viewModel.requestSmsCode("${prefix ?: ""}${binding.phoneInput.text}", 0)
        } else {
            viewModel.requestSmsCode(binding.phoneInput.text.toString(), 1)
        }
    }

    private fun onCloseClick(view: View) {
        requireActivity().finish()
    }

    private val binding: SmsLoginBinding
        get() = _binding!!

    /**
     * Runs for every state emission; INVISIBLE keeps the indicator's layout space. A message is
     * cleared through resetState before it is shown, so a later emission does not show it again.
     */
    private fun renderUiState(uiState: LoginUiState) {
        if (uiState.showIndicator) {
            binding.loadingIndicator.visibility = View.VISIBLE
        } else {
            binding.loadingIndicator.visibility = View.INVISIBLE
        }
        if (uiState.msg != null) {
            viewModel.resetState()
            SnackbarHelper.show(this, uiState.msg, gravity = Gravity.BOTTOM)
        }
    }

    private fun setupAgreementLinks() {
        binding.licenceLink.setOnClickListener {
            onLicenceClick(it)
        }

        binding.privacyLink.setOnClickListener {
            onPrivacyClick(it)
        }
    }

    private fun navigateToTarget() {
        findNavController().navigate(ResourceIds.navigateDestination)
    }

    private fun onNavigateClick(view: View) {
        navigateToTarget()
    }

    /**
     * The text field shows the code string as given, but the view model's prefix changes only if
     * stripping one leading '+' leaves an integer, e.g. "+44" sets 44; an empty or missing code
     * updates the label and keeps the old prefix.
     */
    private fun onCountryCodeResult(requestKey: String, bundle: Bundle) {
        val code = bundle.getString("countryCode") ?: ""
        binding.countryCodeText.setText(code)
        code.removePrefix("+").toIntOrNull()?.let { viewModel.setPhonePrefix(it) }
    }

    /**
     * Hides the keyboard first, then stops with a snackbar unless the checkbox tag equals the
     * checked tag string.
     */
    private fun onLoginClick(view: View) {
        val focusedView = requireActivity().currentFocus
        if (focusedView != null) {
            val inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(focusedView.windowToken, 0)
        }

        if (binding.agreementCheckbox.tag != getString(StringResources.tagChecked)) {
            Snackbar.make(
                requireContext(),
                binding.snackbarContainer,
                getString(StringResources.agreementRequired),
                Snackbar.LENGTH_SHORT
            ).show()
            return
        }

        val prefix = viewModel.uiState.value.prefix
        // As in sendCode, the non-86 branch prepends the state's prefix.
        val phone = if (prefix == null || prefix != 86) {
            "${prefix ?: ""}${binding.phoneInput.text}"
        } else {
            binding.phoneInput.text.toString()
        }

        // Runs in the fragment's lifecycle scope, so the login call is cancelled if the fragment
        // is destroyed; finishLogin runs only when loginWithSmsCode returns true.
        lifecycleScope.launch {
            val success = viewModel.loginWithSmsCode(phone, binding.codeInput.text.toString())
            if (success) {
                finishLogin()
            }
        }
    }

    // The agreement checkbox keeps its checked state in its tag
    private fun onToggleCheckbox(view: View) {
        // A tag equal to neither string leaves the checkbox unchanged, so the layout's initial tag
        // must be one of the two for taps to have any effect.
        val currentTag = binding.agreementCheckbox.tag
        if (currentTag == getString(StringResources.tagChecked)) {
            binding.agreementCheckbox.tag = getString(StringResources.tagUnchecked)
            binding.agreementCheckbox.setImageResource(ResourceKeys.checkboxUnchecked)
        } else if (currentTag == getString(StringResources.tagUnchecked)) {
            binding.agreementCheckbox.tag = getString(StringResources.tagChecked)
            binding.agreementCheckbox.setImageResource(ResourceKeys.checkboxChecked)
        }
    }

    /**
     * The selector reports back through the fragment result registered in onStart, which
     * onCountryCodeResult handles.
     */
    private fun onCountryCodeClick(view: View) {
        CountryCodeSelectorFragment().show(parentFragmentManager, null)
    }

    /**
     * Opens the licence page through WebLinkOpener; onPrivacyClick does the same for the privacy
     * page.
     */
    private fun onLicenceClick(view: View) {
        WebLinkOpener.openUrl(requireContext(), "https://app.example/protocol/licence")
    }

    private fun onPrivacyClick(view: View) {
        WebLinkOpener.openUrl(requireContext(), "https://app.example/protocol/privacy")
    }

    /**
     * Both collectors start in onCreate but run only while STARTED, which comes after
     * onCreateView, so binding is set when renderUiState and applyCountdown use it; they are
     * cancelled on stop and collect again on each restart.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { renderUiState(it) }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                CountdownTimer.ticks().collect { applyCountdown(it) }
            }
        }
    }

    /**
     * The button follows CountdownTimer.isRunning rather than the tick value: while the timer
     * runs, the button is disabled, greyed and shows the remaining seconds; otherwise it is
     * re-enabled with the send-code text.
     */
    private fun applyCountdown(seconds: Int) {
        if (!CountdownTimer.isRunning()) {
            binding.sendCodeButton.isEnabled = true
            binding.sendCodeButton.setTextColor(Color.parseColor("#0163FF"))
            binding.sendCodeButton.text = getString(SmsCodeStrings.sendCode)
        } else {
            binding.sendCodeButton.isEnabled = false
            binding.sendCodeButton.setTextColor(Color.parseColor("#9E9E9E"))
            binding.sendCodeButton.text = getString(SmsCodeStrings.resendCountdown, seconds)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root itself.
        _binding = SmsLoginBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the view hierarchy is not held after it is destroyed, since the fragment
        // instance can outlive its view on the back stack.
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // The key must match the one the selector posts under; registering with this fragment as
        // owner and clearing in onStop means results are handled only while the fragment is
        // started.
        parentFragmentManager.setFragmentResultListener("me.CountryCodeSelectorFragment", this) { key, result ->
            onCountryCodeResult(key, result)
        }
        requireActivity().onBackPressedDispatcher.addCallback(backPressedCallback)
    }

    override fun onStop() {
        super.onStop()
        parentFragmentManager.clearFragmentResultListener("me.CountryCodeSelectorFragment")
        backPressedCallback.remove()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAgreementLinks()

        binding.closeButton.setOnClickListener {
            onCloseClick(it)
        }

        binding.loginButton.setOnClickListener {
            onLoginClick(it)
        }

        binding.navigateButton.setOnClickListener {
            onNavigateClick(it)
        }

        binding.sendCodeButton.setOnClickListener {
            sendCode(it)
        }

        binding.agreementToggle.setOnClickListener {
            onToggleCheckbox(it)
        }

        binding.countryCodeSelector.setOnClickListener {
            onCountryCodeClick(it)
        }

        // Both watchers apply the same rule from opposite sides: login is enabled only when the
        // code has exactly 6 characters and the phone is non-empty, so a 5-character code keeps it
        // disabled whatever the phone field holds.
        binding.codeInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(text: Editable?) {
                binding.loginButton.isEnabled = text != null && text.length == 6 && binding.phoneInput.text != null && binding.phoneInput.text!!.isNotEmpty()
            }
        })

        binding.phoneInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(text: Editable?) {
                binding.loginButton.isEnabled = text != null && text.isNotEmpty() && binding.codeInput.text != null && binding.codeInput.text!!.length == 6
            }
        })
    }
}
