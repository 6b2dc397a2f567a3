/*
 * Shows a settings screen with three single-choice lists and a pair of buttons. Each list gets its
 * entries from a menu resource that is inflated into an otherwise unused PopupMenu's Menu and
 * handed to an OptionAdapter. A selection in any list sets the primary button's enabled state, so
 * whichever list was touched last decides it. Both buttons only navigate up. The view binding is
 * valid only between onCreateView and onDestroyView.
 */
package com.welvefen.safesky.feature.me.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import java.util.Objects
import unnamed.BaseFragment
import unnamed.OptionAdapter
import android.widget.PopupMenu
import unnamed.OptionMenus
import unnamed.FlyPreferencesViewModel
import unnamed.ResourceIds3
import unnamed.ViewBindingWeatherDetail
import androidx.fragment.app.createViewModelLazy

class SetFlyPreferencesFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment holds no reference to a
     * destroyed view hierarchy.
     */
    private var _binding: ViewBindingWeatherDetail? = null
    /**
     * Throws a NullPointerException if read before onCreateView or after onDestroyView, so
     * listeners that touch it must only fire while the view exists.
     */
    private val binding get() = _binding!!
    // Scoped to the hosting activity
    private val viewModel by createViewModelLazy(FlyPreferencesViewModel::class, { requireActivity().viewModelStore },
        { requireActivity().defaultViewModelCreationExtras }, { requireActivity().defaultViewModelProviderFactory })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        // Passing false for attachToParent lets the fragment manager attach the returned root to
        // the container itself.
        _binding = ViewBindingWeatherDetail.inflate(inflater, container, false)
        return binding.root
    }



    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The PopupMenu is never shown. It exists only to supply an empty Menu to inflate into, so
        // its throwaway anchor View is never attached.
        val menuHolder1 = PopupMenu(requireContext(), android.view.View(requireContext()))

        MenuInflater(requireContext()).inflate(OptionMenus.firstPreferenceOptions, menuHolder1.menu)
        // requireNonNull fails fast with a NullPointerException if the popup ever returned no
        // menu.
        val adapter1 = OptionAdapter(Objects.requireNonNull(menuHolder1.menu), false)
        // The callback receives the position of the picked item within this list.
        adapter1.setOnItemSelected { position -> this.onFirstOptionSelected(position) }
        binding.firstList.setLayoutManager(LinearLayoutManager(requireContext()))
        binding.firstList.setAdapter(adapter1)

        val menuHolder2 = PopupMenu(requireContext(), android.view.View(requireContext()))

        MenuInflater(requireContext()).inflate(OptionMenus.secondPreferenceOptions, menuHolder2.menu)
        val adapter2 = OptionAdapter(Objects.requireNonNull(menuHolder2.menu), false)
        adapter2.setOnItemSelected { position -> this.onSecondOptionSelected(position) }
        binding.secondList.setLayoutManager(LinearLayoutManager(requireContext()))
        binding.secondList.setAdapter(adapter2)

        val menuHolder3 = PopupMenu(requireContext(), android.view.View(requireContext()))

        MenuInflater(requireContext()).inflate(OptionMenus.thirdPreferenceOptions, menuHolder3.menu)
        val adapter3 = OptionAdapter(Objects.requireNonNull(menuHolder3.menu), false)
        adapter3.setOnItemSelected { position -> this.onThirdOptionSelected(position) }
        binding.thirdList.setLayoutManager(LinearLayoutManager(requireContext()))
        binding.thirdList.setAdapter(adapter3)

        // Defaults are applied only after all three lists have their adapters and layout managers,
        // in the order third, first, second.
        adapter3.select(ResourceIds3.thirdPreferenceDefault)
        adapter1.select(ResourceIds3.firstPreferenceDefault)
        adapter2.select(ResourceIds3.secondPreferenceDefault)

        // Both buttons pop the back stack, and neither one reads the current selections.
        binding.secondaryButton.setOnClickListener { this.onBackClicked(it) }

        binding.primaryButton.setOnClickListener { this.onCloseClicked(it) }
    }

    private fun onCloseClicked(view: android.view.View) {
        findNavController().navigateUp()
    }

    private fun onBackClicked(view: android.view.View) {
        findNavController().navigateUp()
    }

    private fun onThirdOptionSelected(position: Int) {
        // Position 0 disables the primary button and any other position enables it. For example,
        // picking index 2 here enables it, and picking index 0 in the first list afterwards
        // disables it again.
        binding.primaryButton.setEnabled(position != 0)
    }

    private fun onSecondOptionSelected(position: Int) {
        binding.primaryButton.setEnabled(position != 0)
    }

    private fun onFirstOptionSelected(position: Int) {
        binding.primaryButton.setEnabled(position != 0)
    }

    companion object {
        
        private val TAG = SetFlyPreferencesFragment::class.java.simpleName
    }
}
