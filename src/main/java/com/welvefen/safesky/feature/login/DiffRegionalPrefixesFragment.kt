/*
 * Shows a bottom sheet with two lists of dialing prefixes: a fixed list built in onCreate, and a
 * list copied from the shared AuthViewModel state at the same moment. The view model is held in
 * the login graph's back stack entry, so the prefix picked here is seen by any other screen that
 * resolves AuthViewModel from that entry. Tapping a row in either list stores that row's prefix,
 * sets the status code to 0 and dismisses the sheet. Closing the sheet any other way also sets the
 * status code to 0.
 */
package com.welvefen.safesky.feature.login

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.welvefen.safesky.core.model.CountryCodeData
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import unnamed.AuthViewModel
import unnamed.CountryCodeAdapter
import unnamed.DiffRegionalPrefixesBinding
import unnamed.ResourceIds
import unnamed.activityViewModelFactory
import unnamed.fragmentViewModels

/**
 * A bottom sheet that lists country codes and lets the user pick a different phone prefix.
 */
class DiffRegionalPrefixesFragment : BottomSheetDialogFragment() {

    companion object

    private var _binding: DiffRegionalPrefixesBinding? = null
    /**
     * Throws a NullPointerException if read before onCreateView has set _binding.
     */
    private val binding get() = _binding!!

    /**
     * Copied once in onCreate, so later changes to the view model's country list do not reach this
     * sheet. When it is null, the lower list gets no adapter and shows nothing.
     */
    private var countryCodes: List<CountryCodeData>? = null
    private var defaultCountryCodes: List<CountryCodeData>? = null

    private val destinationId = ResourceIds.loginGraph
    /**
     * Resolved lazily on first use, which is the first read of viewModel in onCreate.
     * getBackStackEntry throws IllegalArgumentException if the login graph is not on the back
     * stack.
     */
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        countryCodes = viewModel.uiState.value.countryList
        initDefaultCountries()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DiffRegionalPrefixesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Reset the status code whenever the sheet is closed
        super.onDismiss(dialog)
        // After a row tap this runs as well, so on that path the status code is set to 0 twice.
        viewModel.setStatusCode(0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.countryCodesList.layoutManager = LinearLayoutManager(activity)
        binding.defaultCountryCodesList.layoutManager = LinearLayoutManager(activity)
        binding.defaultCountryCodesList.adapter = defaultCountryCodes?.let {
            CountryCodeAdapter(it) { position ->
                val countryCodeData = defaultCountryCodes!![position]
                viewModel.setPhonePrefix(countryCodeData.codeInt)
                viewModel.setStatusCode(0)
                dismiss()
            }
        }
        binding.countryCodesList.adapter = countryCodes?.let { list ->
            CountryCodeAdapter(list) { position ->
                val countryCodeData = countryCodes!![position]
                viewModel.setPhonePrefix(countryCodeData.codeInt)
                viewModel.setStatusCode(0)
                dismiss()
            }
        }
    }

    /**
     * Initializes the list of default country codes offered to the user.
     *
     * Each entry holds an English name, a local name and the dialing prefix.
     */
    private fun initDefaultCountries() {
        // 提供可选的区域前缀，用户可以选择不同的区域前缀
        val countries = mutableListOf<CountryCodeData>()
        countries.add(CountryCodeData("China", "中国大陆", "+86"))
        countries.add(CountryCodeData("Hongkong", "中国香港", "+852"))
        countries.add(CountryCodeData("Macao", "中国澳门", "+853"))
        countries.add(CountryCodeData("Taiwan", "中国台湾", "+886"))
        defaultCountryCodes = countries
    }

}
