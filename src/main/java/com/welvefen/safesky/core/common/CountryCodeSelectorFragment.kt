/*
 * Shows a bottom sheet with two lists of dialing codes: four fixed regions, and a full list read
 * from the JSON asset and sorted by code. Tapping an entry in either list posts its code to the
 * parent fragment manager under one result key and dismisses the sheet. The binding is created in
 * onCreateView and read through a non-null accessor afterwards, so the list code must run only
 * while the view exists. The full list is built in one coroutine started in onStart, and a second
 * coroutine waits for it and attaches the adapter on the main thread.
 */
package com.welvefen.safesky.core.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.welvefen.safesky.core.model.CountryCodeData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import unnamed.CountryCodeAdapter
import unnamed.CountryCodeSelectorBinding

class CountryCodeSelectorFragment: BottomSheetDialogFragment() {

    companion object {
        val TAG = CountryCodeSelectorFragment::class.java.simpleName
    }

    private var binding: CountryCodeSelectorBinding? = null

    /**
     * Throws if read before onCreateView or after the binding is cleared.
     */
    private val fragmentBinding: CountryCodeSelectorBinding
        get() = binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        binding = CountryCodeSelectorBinding.inflate(inflater, container, false)
        return fragmentBinding.root
    }

    override fun onStart()
    {
        super.onStart()

        // Runs on lifecycleScope's default dispatcher; onStart runs on every start, so the asset
        // is reread and a fresh adapter is built each time.
        val asyncResult = lifecycleScope.async {

            val countryCodeList = getCountryCodeDataList()

            fragmentBinding.countryCodeRecyclerView.layoutManager = LinearLayoutManager(requireContext())

            val adapter = CountryCodeAdapter(
                countryCodeList = countryCodeList
            ) {
                // The callback's index refers to the sorted list captured here, so positions match
                // the adapter's data.
                onCountryPicked(countryCodeList[it])
            }

            return@async adapter
        }

        // Waits for the deferred adapter, then switches back to Main because RecyclerView must be
        // touched on the UI thread.
        lifecycleScope.launch(Dispatchers.IO) {
            val adapter = asyncResult.await()
            withContext(Dispatchers.Main) {
                fragmentBinding.countryCodeRecyclerView.adapter = adapter
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These fixed entries are not sorted, so they appear in the order written here.
        val sampleCountryCodeList = arrayListOf(
            CountryCodeData("China", "中国大陆","+86"),
            CountryCodeData("HongKong", "中国香港","+852"),
            CountryCodeData("Macao", "中国澳门","+853"),
            CountryCodeData("Taiwan", "中国台湾","+886")
        )

        fragmentBinding.commonCountryCodeRecyclerView.layoutManager = LinearLayoutManager(requireContext())

        val sampleCountryCodeListAdapter = CountryCodeAdapter(
            countryCodeList = sampleCountryCodeList
        ) {
            onCountrySelected(sampleCountryCodeList[it])
        }
        fragmentBinding.commonCountryCodeRecyclerView.adapter = sampleCountryCodeListAdapter
        sampleCountryCodeListAdapter.notifyDataSetChanged()
    }

    /**
     * A parent must register a listener on the same key to receive the bundle's "countryCode"
     * value.
     */
    private fun onCountrySelected(countryData: CountryCodeData) {
        val resultBundle = Bundle().apply {
            putString("countryCode", countryData.countryCode)
        }
        parentFragmentManager.setFragmentResult("me.CountryCodeSelectorFragment", resultBundle)
        dismiss()
    }

    private fun onCountryPicked(countryData: CountryCodeData) {
        val resultBundle = Bundle().apply {
            putString("countryCode", countryData.countryCode)
        }

        parentFragmentManager.setFragmentResult("me.CountryCodeSelectorFragment", resultBundle)

        dismiss()
    }

    /**
     * An asset that cannot be opened, or any exception while reading, parsing or sorting, yields
     * an empty list instead of a crash, which leaves the full list blank.
     */
    private fun getCountryCodeDataList(): List<CountryCodeData> {
        val inputStream = try {
            requireContext().assets.open("country_code.json")
        } catch (ex: Exception) {
            ex.printStackTrace()
            return emptyList()
        }

        return try {
            // Each nested use closes its reader even if reading fails.
            val jsonString = inputStream.use {
                InputStreamReader(it).use { streamReader ->
                    BufferedReader(streamReader).use { reader ->
                        reader.readText()
                    }
                }
            }

            val listType = object : TypeToken<List<CountryCodeData>>() {}.type
            Gson().fromJson<List<CountryCodeData>>(jsonString, listType)
                .sortedWith(CountryCodeComparator())
        } catch (ex: Exception) {
            ex.printStackTrace()
            emptyList()
        }
    }

    /**
     * Compares codes as strings, character by character, not as numbers; for example "+852" sorts
     * before "+86" because '5' is less than '6'.
     */
    class CountryCodeComparator: java.util.Comparator<CountryCodeData> {

        override fun compare(first: CountryCodeData, second: CountryCodeData): Int
        {
            return compareValues(first.countryCode, second.countryCode)
        }

    }

}
