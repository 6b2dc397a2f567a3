/*
 * Lets the user pick a gender from a single-choice list and saves it to the activity-scoped
 * profile view model. The options are inflated from a menu resource and shown through
 * OptionAdapter in the layout's RecyclerView. The current profile state sets which option starts
 * selected. Selection changes decide whether the confirm button is enabled. Confirming maps the
 * chosen menu item id to a UserProfile.Gender, saves it and navigates up, while the second button
 * navigates up without saving.
 */
package com.welvefen.safesky.feature.me.profile

import com.welvefen.safesky.R
import com.welvefen.safesky.feature.me.ProfileViewModel
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.welvefen.safesky.core.model.UserProfile
import unnamed.AppLog
import unnamed.BaseFragment
import unnamed.ProfileState
import unnamed.ResultsBinding
import unnamed.OptionAdapter

class SetGenderFragment : BaseFragment() {

    /**
     * Holds the view binding; it is set in onCreateView and cleared in onDestroyView, so the
     * binding getter throws outside that window.
     */
    private var mBinding: ResultsBinding? = null

    // Only valid between onCreateView and onDestroyView.
    val binding: ResultsBinding
        get() = mBinding!!

    /**
     * Scoped to the host activity, so the update made here is seen by other fragments sharing the
     * same ProfileViewModel.
     */
    val viewModel: ProfileViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        mBinding = ResultsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Inflate the gender options from a menu resource.
        val menuHolder = PopupMenu(requireContext(), View(requireContext()))
        // The PopupMenu is never shown; it only supplies a Menu object to inflate into, and its
        // anchor is a View that is never attached.
        MenuInflater(requireContext()).inflate(R.menu.gender_options, menuHolder.menu)

        // List the menu items as single-choice options.
        val selectionAdapter = OptionAdapter(
            menu = menuHolder.menu,
            multiSelect = false
        )
        // Confirm is enabled only while the adapter reports a nonzero selection count.
        selectionAdapter.setOnSelectionChanged { setConfirmEnabled(selectionCount = it) }

        // Set the view's content.
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = selectionAdapter
        // Male maps to item1 and Female to item2, matching the save mapping below; any other value
        // leaves nothing selected.
        when ((viewModel.profileState.value as ProfileState).profile.gender) {
            UserProfile.Gender.Male -> selectionAdapter.select(R.id.item1)
            UserProfile.Gender.Female -> selectionAdapter.select(R.id.item2)
            else -> { /* Not set or unknown. */
            }
        }


        // Button 1
        binding.buttonOne.setOnClickListener {
            // Save gender and navigate back.
            val gender = selectionAdapter.selectedIds().firstOrNull()
                ?: return@setOnClickListener
            // With no selection the click does nothing; an id other than item1 or item2 is logged
            // and the screen stays open without saving.
            when (gender) {
                R.id.item1 -> viewModel.updateProfile(gender = UserProfile.Gender.Male)
                R.id.item2 -> viewModel.updateProfile(gender = UserProfile.Gender.Female)
                else -> {
                    AppLog.log("Unknown id.")
                    return@setOnClickListener
                }
            }
            navigateBack()
        }

        // Button 2
        binding.buttonTwo.setOnClickListener {
            // Navigate back.
            navigateBack()
        }
    }

    private fun setConfirmEnabled(selectionCount: Int) {
        binding.buttonOne.isEnabled = selectionCount != 0
    }

    private fun navigateBack() {
        findNavController().navigateUp()
    }

    companion object {
        val TAG: String = SetGenderFragment::class.java.simpleName
    }
}
