/*
 * Shows a bottom sheet where the user picks one of three map styles (light, satellite or
 * outdoors). A tap on a card highlights it at once and writes a style into a view model shared
 * across the navigation graph. That view model's state is collected while the fragment is started,
 * and each emission re-highlights the matching card, so the sheet reflects the current style
 * whenever it opens. Each style has a CN and a US variant, chosen from the locale read once in
 * onCreate.
 */
package com.welvefen.safesky.feature.dronescanner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.launch
import unnamed.AppResources
import unnamed.BaseBottomSheetFragment
import unnamed.ColorResources
import unnamed.DroneState
import unnamed.DroneViewModel
import unnamed.MapStyle
import unnamed.MapStyleSheetBinding
import unnamed.ResourceKeys
import unnamed.ScanAnalytics
import unnamed.ScreenTag
import unnamed.ViewIds
import unnamed.activityViewModelFactory
import java.util.Locale

class MapStyleBottomSheet : BaseBottomSheetFragment(){

    private var _binding: MapStyleSheetBinding? = null

    // The view model is scoped to the navigation graph's back stack entry
    private val viewModel: DroneViewModel by run {
        // The lookup is lazy, so the nav controller is queried only on first access to viewModel,
        // once the fragment sits in the navigation graph; every destination using this entry gets
        // the same instance.
        val backStackEntry = lazy { findNavController().getBackStackEntry(ViewIds.nav_graph) }
        createViewModelLazy(
            DroneViewModel::class,
            { backStackEntry.value.viewModelStore },
            { backStackEntry.value.defaultViewModelCreationExtras },
            { requireActivity().activityViewModelFactory(backStackEntry.value.defaultViewModelProviderFactory) }
        )
    }

    /**
     * This is valid only between onCreateView and onDestroyView. The state collector touches it
     * only while STARTED, which falls inside that window because onStop runs before onDestroyView.
     */
    private val binding get() = _binding!!
    private lateinit var language: Locale

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This takes the first locale of the configuration's list, captured once per fragment
        // instance.
        language = requireContext().resources.configuration.locales[0]
        lifecycleScope.launch {
            // Collection is cancelled below STARTED and relaunched on each start, so the current
            // state re-applies the highlight every time the sheet becomes visible.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { uiState ->
                    dispatchUiState(uiState)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = MapStyleSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        // This is paired with trackScreenEntry in onResume, so each visible period is bracketed by
        // one entry and one exit.
        ScanAnalytics.trackScreenExit(ScreenTag.MapStyleSheet.key())
    }

    override fun onResume() {
        super.onResume()
        ScanAnalytics.trackScreenEntry(ScreenTag.MapStyleSheet.key())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.background = ResourcesCompat.getDrawable(resources, ResourceKeys.sheet_background, null)

        // This cast requires the fragment to be shown as a BottomSheetDialog; any other dialog
        // type throws ClassCastException here.
        val bottomSheetDialog = dialog as BottomSheetDialog
        bottomSheetDialog.behavior.apply {
            isHideable = true
            // With this ratio the half-expanded state sits at half the parent's height.
            halfExpandedRatio = 0.5f
        }

        // Chinese locales use the CN variant of each map style
        binding.lightCard.setOnClickListener {
            // The highlight is applied before the view model call, so the UI updates without
            // waiting for the state round trip; the later emission applies the same highlight
            // again.
            applyLightStyle()
            // This is an exact string match: "zh_TW" gives LightCN, while "en_US" or plain "zh"
            // gives LightUS.
            when (language.toString()) {
                "zh_CN", "zh_TW", "zh_HK" -> viewModel.setMapStyle(MapStyle.LightCN)
                else -> viewModel.setMapStyle(MapStyle.LightUS)
            }
        }

        binding.satelliteCard.setOnClickListener {
            applySatelliteStyle()
            when (language.toString()) {
                "zh_CN", "zh_TW", "zh_HK" -> viewModel.setMapStyle(MapStyle.SatelliteStreetsCN)
                else -> viewModel.setMapStyle(MapStyle.SatelliteStreetsUS)
            }
        }

        binding.outdoorsCard.setOnClickListener {
            applyOutdoorsStyle()
            when (language.toString()) {
                "zh_CN", "zh_TW", "zh_HK" -> viewModel.setMapStyle(MapStyle.OutdoorsCN)
                else -> viewModel.setMapStyle(MapStyle.OutdoorsUS)
            }
        }
    }

    /**
     * Each apply method clears the other two cards' strokes and greys their labels, then marks its
     * own card, so exactly one card looks selected. getDimension returns pixels for the stroke
     * width.
     */
    private fun applyLightStyle() {
        binding.satelliteCard.strokeWidth = 0f
        binding.outdoorsCard.strokeWidth = 0f
        binding.satelliteLabel.setTextColor(resources.getColor(ColorResources.gray_disable, null))
        binding.outdoorsLabel.setTextColor(resources.getColor(ColorResources.gray_disable, null))
        binding.lightCard.strokeWidth = resources.getDimension(AppResources.selected_stroke_width)
        binding.lightLabel.setTextColor(resources.getColor(ColorResources.selected_text, null))
    }

    private fun applyOutdoorsStyle() {
        binding.satelliteCard.strokeWidth = 0f
        binding.lightCard.strokeWidth = 0f
        binding.lightLabel.setTextColor(resources.getColor(ColorResources.gray_disable, null))
        binding.satelliteLabel.setTextColor(resources.getColor(ColorResources.gray_disable, null))
        binding.outdoorsCard.strokeWidth = resources.getDimension(AppResources.selected_stroke_width)
        binding.outdoorsLabel.setTextColor(resources.getColor(ColorResources.selected_text, null))
    }

    private fun applySatelliteStyle() {
        binding.lightCard.strokeWidth = 0f
        binding.outdoorsCard.strokeWidth = 0f
        binding.lightLabel.setTextColor(resources.getColor(ColorResources.gray_disable, null))
        binding.outdoorsLabel.setTextColor(resources.getColor(ColorResources.gray_disable, null))
        binding.satelliteCard.strokeWidth = resources.getDimension(AppResources.selected_stroke_width)
        binding.satelliteLabel.setTextColor(resources.getColor(ColorResources.selected_text, null))
    }

    /**
     * Both regional variants of a style map to the same card, so the highlight does not depend on
     * which locale variant was stored.
     */
    private fun dispatchUiState(uiState: DroneState) {
        when (uiState.style) {
            MapStyle.OutdoorsUS -> applyOutdoorsStyle()
            MapStyle.OutdoorsCN -> applyOutdoorsStyle()
            MapStyle.LightUS -> applyLightStyle()
            MapStyle.LightCN -> applyLightStyle()
            MapStyle.SatelliteStreetsCN -> applySatelliteStyle()
            MapStyle.SatelliteStreetsUS -> applySatelliteStyle()
        }
    }

    companion object
}
