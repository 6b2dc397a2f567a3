/*
 * Runs the account-and-password login screen, sharing AuthViewModel with other screens through the
 * login graph's back stack entry. From onCreate the fragment collects the view model's uiState
 * while started, and turns each state into a snackbar message and a progress indicator. Two text
 * watchers enable the login button only when both fields have text. A tap calls the suspending
 * login only if the agreement checkbox's tag marks it as checked. A true result from login leads
 * to navigateOnLoginSuccess, and the back and cancel buttons both navigate up.
 */
package com.welvefen.safesky.feature.login

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.AuthViewModel
import unnamed.BaseFragment
import unnamed.DrawableIds
import unnamed.LoginUiState
import unnamed.PwdLoginBinding
import unnamed.ResourceIds
import unnamed.StringIds
import unnamed.WebLinkOpener
import unnamed.activityViewModelFactory
import unnamed.fragmentViewModels
import unnamed.navigateOnLoginSuccess

class PwdLoginFragment : BaseFragment() {

    companion object {
        private val TAG = PwdLoginFragment::class.java.simpleName
    }

    private var _binding: PwdLoginBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView, which sets _binding back to null; reading
     * it outside that span throws a NullPointerException.
     */
    private val binding get() = _binding!!

    private val destinationId = ResourceIds.loginGraph
    private val backStackEntry by lazy {
        findNavController().getBackStackEntry(destinationId)
    }

    private val viewModel: AuthViewModel by fragmentViewModels(
        viewModelClass = AuthViewModel::class,
        storeProducer = { backStackEntry.viewModelStore },
        extrasProducer = { backStackEntry.defaultViewModelCreationExtras },
        factoryProducer = {
            activityViewModelFactory(
                requireActivity(),
                backStackEntry.defaultViewModelProviderFactory
            )
        }
    )

    private fun renderUiState(uiState: LoginUiState) {
        if (uiState.msg != null) {
            // resetState runs before the snackbar is built, yet the message is still read from the
            // uiState parameter, which this call cannot reassign.
            viewModel.resetState()
            Snackbar.make(
                binding.root,
                uiState.msg ?: "",
                Snackbar.LENGTH_SHORT
            ).show()
        }
        if (uiState.showIndicator) {
            binding.progressIndicator.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the indicator's space in the layout, so nearby
            // views do not shift when loading starts or ends.
            binding.progressIndicator.visibility = View.INVISIBLE
        }

    }

    private fun bindClickListeners() {
        binding.licenceLink.setOnClickListener {
            WebLinkOpener.openUrl(requireContext(), "https://app.vendor.example/protocol/licence")
        }
        binding.privacyPolicyLink.setOnClickListener {
            WebLinkOpener.openUrl(requireContext(), "https://app.vendor.example/protocol/privacy")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            // The fragment reaches STARTED only after its view exists and drops below it before
            // onDestroyView, so renderUiState can use binding here. Collection is cancelled on
            // stop and started again on the next start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect {
                    renderUiState(it)
                }
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = PwdLoginBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
        binding.backButton.setOnClickListener {
            findNavController().navigateUp()
        }
        binding.agreementToggle.setOnClickListener {
            // The checkbox state lives only in the view's tag, which is compared with the two
            // agreement strings. A tag equal to neither string leaves the click with no effect.
            val current = binding.agreementCheckbox.tag
            if (current == getString(StringIds.agreementChecked)) {
                binding.agreementCheckbox.tag = getString(StringIds.agreementUnchecked)
                binding.agreementCheckbox.setImageResource(DrawableIds.checkboxUnchecked)
            } else if (current == getString(StringIds.agreementUnchecked)) {
                binding.agreementCheckbox.tag = getString(StringIds.agreementChecked)
                binding.agreementCheckbox.setImageResource(DrawableIds.checkboxChecked)
            }
        }
        binding.loginButton.setOnClickListener {
            // If the focus is on a view in the fragment, force close the keyboard.
            if (requireActivity().currentFocus != null) {
                (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(
                        view.windowToken,
                        0
                    )
            }
            val current = binding.agreementCheckbox.tag
            // Only the checked tag lets login start; the unchecked tag or any other value shows
            // the agreement-required snackbar instead.
            if (current == getString(StringIds.agreementChecked)) {
                lifecycleScope.launch(Dispatchers.Main) {
                    // Both fields are read as text at the moment of the tap; if login returns
                    // false, this block does nothing more.
                    val ret =
                        viewModel.login(binding.accountInput.text.toString(), binding.passwordInput.text.toString())
                    if (ret) {
                        navigateOnLoginSuccess()
                    }
                }
            } else {
                Snackbar.make(
                    requireContext(),
                    binding.snackbarContainer,
                    getString(StringIds.agreementRequired),
                    Snackbar.LENGTH_SHORT
                )
                    .show()
            }
        }
        binding.cancelButton.setOnClickListener {
            findNavController().navigateUp()
        }
        binding.accountInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The account must hold a non-whitespace character and the password any character.
                // For example, account "  " with password "x" disables the button, while account
                // "a" with password "x" enables it.
                if (s.isNullOrBlank() || binding.passwordInput.text.isNullOrEmpty()) {
                    binding.loginButton.isEnabled = false
                } else {
                    binding.loginButton.isEnabled = true
                }
            }
        })
        binding.passwordInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Here the password only needs to be non-empty, so a password of a single space
                // with account "a" enables the button.
                if (s.isNullOrEmpty() || binding.accountInput.text.isNullOrEmpty()) {
                    binding.loginButton.isEnabled = false
                } else {
                    binding.loginButton.isEnabled = true
                }
            }
        })

    }
}
