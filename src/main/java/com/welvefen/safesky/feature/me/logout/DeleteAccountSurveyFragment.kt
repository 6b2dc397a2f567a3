/*
 * Collects the user's reasons for deleting the account, asks for confirmation, then requests
 * deletion and reacts to the result. The option list comes from a menu resource inflated into a
 * throwaway PopupMenu and is shown through OptionAdapter, whose selection count toggles the
 * confirm button. Confirming the dialog calls deleteAccount on the fragment-scoped LogoutViewModel
 * with the phone number held by the activity-scoped PhoneAuthViewModel. The observed state then
 * either logs out and navigates away or shows a toast.
 */
package com.welvefen.safesky.feature.me.logout

import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager

import com.welvefen.safesky.core.model.PassCode

import android.widget.PopupMenu
import unnamed.BaseFragment
import unnamed.ConfirmDialog
import unnamed.FragmentDeleteAccountSurveyBinding
import unnamed.LayoutIds
import unnamed.MenuIds
import unnamed.PhoneAuthViewModel
import unnamed.ResourceKeys
import unnamed.OptionAdapter
import unnamed.navigateAfterLogout
import unnamed.showToast

/**
 * 注销账户问卷
 */
class DeleteAccountSurveyFragment : BaseFragment() {

    companion object {
        val TAG: String = DeleteAccountSurveyFragment::class.java.simpleName
    }

    private var _binding: FragmentDeleteAccountSurveyBinding? = null
    private val binding: FragmentDeleteAccountSurveyBinding get() = _binding!!
    /**
     * Scoped to the host activity rather than this fragment, so pendingPhoneNumber and the logout
     * call in handleState both go through that shared instance.
     */
    private val viewModel by activityViewModels<PhoneAuthViewModel>();

    /**
     * Scoped to this fragment, so its state is discarded when the fragment is destroyed.
     */
    private val accountViewModel by viewModels<LogoutViewModel>();

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDeleteAccountSurveyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The PopupMenu serves only as a Menu container for the inflated resource; its anchor is a
        // bare View that is never attached to any layout.
        val menuBuilder = PopupMenu(requireContext(), View(requireContext()))
        val menuInflater = MenuInflater(requireContext())
        menuInflater.inflate(MenuIds.surveyOptions, menuBuilder.menu)
        val menu = menuBuilder.menu

        val adapter = OptionAdapter(menu, true)
        adapter.apply {
            setTitleRes(ResourceKeys.surveyTitle)
            setSubtitleRes(ResourceKeys.surveySubtitle)
            // Only this callback changes the confirm button's state, so the button keeps whatever
            // state the layout declares until the first selection change.
            setOnSelectionChanged { selectedCount ->
                updateConfirmButton(selectedCount)
            }
        }
        binding.optionList.apply {
            layoutManager = LinearLayoutManager(requireContext())
            this.adapter = adapter
        }
        adapter.setOnItemSelected(::onOptionSelected)
        binding.confirmButton.setOnClickListener { showConfirmDialog(it) }
        binding.backButton.setOnClickListener { navigateBack(it) }

        // Tying delivery to viewLifecycleOwner means results are not handled after onDestroyView.
        accountViewModel.state.observe(
            viewLifecycleOwner,
            ::handleState
        );
    }

    /**
     * Zero selections disable the button and give it muted colors, while one or more enable it
     * with the active colors; for example, a count of 3 takes the else branch.
     */
    private fun updateConfirmButton(count: Int) {
        if (count == 0) {
            binding.confirmButton.isEnabled = false
            binding.confirmButton.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#EBEBEB"))
            binding.confirmButton.setTextColor(Color.parseColor("#9E9E9E"))
        } else {
            binding.confirmButton.isEnabled = true
            binding.confirmButton.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FF3636"))
            binding.confirmButton.setTextColor(Color.parseColor("#FFFFFF"))
        }
    }

    private fun navigateBack(view: View) {
        findNavController().navigateUp()
    }

    private fun onOptionSelected(position: Int) {
        // 无需处理
    }

    private fun showConfirmDialog(view: View) {
        ConfirmDialog.Builder().apply {
            setContent(LayoutIds.deleteAccountConfirmDialog)
            setOnConfirm { dialog ->
                confirmDeletion(dialog)
            }
            setOnCancel { dialog ->
                // 取消删除，关闭弹窗
                dismissDialog(dialog)
            }
        }.build().show(parentFragmentManager, null)
    }

    /**
     * The dialog is dismissed before the request starts, and the outcome arrives only through
     * state and handleState.
     */
    private fun confirmDeletion(dialog: Dialog) {
        dialog.dismiss()
        accountViewModel.deleteAccount(PassCode(viewModel.pendingPhoneNumber))
    }

    private fun dismissDialog(dialog: Dialog) {
        dialog.dismiss()
    }

    /**
     * On Success, the shared auth state is cleared before leaving the screen. An Error shows its
     * own message, and any other state falls back to the fixed server-busy toast.
     */
    private fun handleState(state: LogoutViewModel.LogoutResult) {
        if (state is LogoutViewModel.LogoutResult.Success) {
            // 注销账户成功
            viewModel.logout()
            navigateAfterLogout()
        } else if (state is LogoutViewModel.LogoutResult.Error) {
            showToast(
                state.errorMsg
            )
        } else {
            showToast("服务器繁忙，请稍后再试")
        }
    }
}
