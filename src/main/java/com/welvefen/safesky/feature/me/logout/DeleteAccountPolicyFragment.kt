/*
 * Shows the account-deletion policy screen inside a navigation graph and lets the user either
 * continue to the next deletion step or go back. The view binding exists only between onCreateView
 * and onDestroyView. The two button listeners set in onViewCreated hand control to the navigation
 * controller.
 */
package com.welvefen.safesky.feature.me.logout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.navigation.fragment.findNavController

import unnamed.BaseFragment
import unnamed.FragmentDeleteAccountPolicyBinding
import unnamed.NavIds

/**
 * 注销账户政策说明
 */
class DeleteAccountPolicyFragment : BaseFragment() {

    companion object {
        val TAG = DeleteAccountPolicyFragment::class.java.simpleName
    }

    /**
     * The backing field is nullable so the binding can be dropped in onDestroyView while the
     * fragment instance itself survives, for example on the back stack.
     */
    private var _binding: FragmentDeleteAccountPolicyBinding? = null

    private val binding: FragmentDeleteAccountPolicyBinding
        get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDeleteAccountPolicyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        binding.nextButton.setOnClickListener { navigateForward(it) }
        binding.backButton.setOnClickListener { navigateBack(it) }
    }

    private fun navigateBack(view: View) {
        findNavController().navigateUp()
    }

    private fun navigateForward(view: View) {
        findNavController().navigate(NavIds.deleteAccountPolicyNext)
    }
}
