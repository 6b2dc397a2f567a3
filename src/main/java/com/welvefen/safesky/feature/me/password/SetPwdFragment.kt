/*
 * Checks the two entered passwords locally, then sends the update through the fragment-scoped
 * ChangePasswordViewModel and reacts to its result. The activity-scoped PhoneAuthViewModel is
 * shared with the other screens of the activity: it supplies pendingPhoneNumber for the request
 * body and reloads the profile after a success. A success pops back to the previous screen, while
 * an error only shows its message.
 */
package com.welvefen.safesky.feature.me.password

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.welvefen.safesky.R
import com.welvefen.safesky.core.network.requestbody.UpdatePassWordBody
import unnamed.BaseFragment
import unnamed.PhoneAuthViewModel
import unnamed.ToastUtils

/**
 * Sets the new password with the pass code that SetPwdVerifyIdentityFragment got for the user.
 */
class SetPwdFragment : BaseFragment() {

    private var _binding: FragmentSetPwdBinding? = null
    /**
     * Throws if used outside the view's lifetime, from onCreateView to onDestroyView.
     */
    private val binding get() = _binding!!
    // Holds the pass code from the identity check.
    private val verifyViewModel: PhoneAuthViewModel by activityViewModels()
    private val passwordViewModel: ChangePasswordViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSetPwdBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.ivBack.setOnClickListener { findNavController().navigateUp() }
        binding.btnConfirm.setOnClickListener { onConfirmClick() }
        // The result is observed with the view's lifecycle, so the observer is dropped with the
        // view.
        passwordViewModel.result.observe(viewLifecycleOwner) { handleResult(it) }
    }

    private fun onConfirmClick() {
        val pwd = binding.etPwd.text.toString()
        // The range is inclusive: 5 characters are rejected, 6 and 20 accepted, 21 rejected.
        if (pwd.length !in 6..20) {
            ToastUtils.show(this, getString(R.string.pwd_length_error))
            return
        }
        // This runs only after the length check passes, so a mismatch message appears only for a
        // first entry of valid length.
        if (pwd != binding.etPwdConfirm.text.toString()) {
            ToastUtils.show(this, getString(R.string.pwd_not_match))
            return
        }
        // The request pairs pendingPhoneNumber from the shared view model with the new password.
        passwordViewModel.updatePassword(UpdatePassWordBody(verifyViewModel.pendingPhoneNumber, pwd))
    }

    private fun handleResult(result: ChangePasswordViewModel.UpdateResult) {
        when (result) {
            is ChangePasswordViewModel.UpdateResult.Success -> {
                ToastUtils.show(this, getString(R.string.pwd_update_success))
                // The account screen shows the password as set once the profile is read again.
                verifyViewModel.refreshUserProfile()
                findNavController().navigateUp()
            }

            is ChangePasswordViewModel.UpdateResult.Error -> ToastUtils.show(this, result.errorMMsg)
        }
    }
}
