/*
 * Shows a language picker as a single option list and navigates back from it. The list's entries
 * come from a menu resource inflated into an unshown PopupMenu's Menu, which then backs an
 * OptionAdapter. Picking the first entry disables the confirm button, and any other entry enables
 * it. Both the confirm and back buttons just call navigateUp.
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
import unnamed.FragmentSetLanguageBinding
import unnamed.OptionAdapter
import android.widget.PopupMenu
import unnamed.OptionMenus
import unnamed.LanguageViewModel
import unnamed.ResourceIds3
import androidx.fragment.app.createViewModelLazy

class SetLanguageFragment : BaseFragment() {

    private var _binding: FragmentSetLanguageBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView. Any access outside that window throws.
     */
    private val binding get() = _binding!!
    // Scoped to the hosting activity
    private val viewModel by createViewModelLazy(LanguageViewModel::class, { requireActivity().viewModelStore },
        { requireActivity().defaultViewModelCreationExtras }, { requireActivity().defaultViewModelProviderFactory })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        _binding = FragmentSetLanguageBinding.inflate(inflater, container, false)
        return binding.root
    }



    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The popup is never displayed. It only provides a Menu object that the inflater can fill.
        val menuHolder1 = PopupMenu(requireContext(), android.view.View(requireContext()))

        MenuInflater(requireContext()).inflate(OptionMenus.languageOptions, menuHolder1.menu)
        // requireNonNull fails immediately if no menu is available.
        val adapter1 = OptionAdapter(Objects.requireNonNull(menuHolder1.menu), false)
        adapter1.setOnItemSelected { position -> this.onOptionSelected(position) }
        binding.languageList.setLayoutManager(LinearLayoutManager(requireContext()))
        binding.languageList.setAdapter(adapter1)

        // The default is selected after the adapter is attached to the list.
        adapter1.select(ResourceIds3.languageDefault)

        // The confirm button is wired to navigateUp, the same as the back button.
        binding.confirmButton.setOnClickListener { this.onCloseClicked(it) }

        binding.backButton.setOnClickListener { this.onBackClicked(it) }
    }

    private fun onBackClicked(view: android.view.View) {
        findNavController().navigateUp()
    }

    private fun onCloseClicked(view: android.view.View) {
        findNavController().navigateUp()
    }

    private fun onOptionSelected(position: Int) {
        // Position 0 turns the confirm button off. For example, choosing position 3 turns it on,
        // and choosing position 0 again turns it back off.
        binding.confirmButton.setEnabled(position != 0)
    }

    companion object {
        
        private val TAG = SetLanguageFragment::class.java.simpleName
    }
}
