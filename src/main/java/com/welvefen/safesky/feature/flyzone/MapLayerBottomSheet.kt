/*
 * Shows a bottom sheet for choosing a map style (light, satellite, outdoors) and switching the
 * free-fly and no-fly zone layers, and sends each choice to a view model shared across the map
 * navigation graph. From onCreate, the view model's uiState flow is collected, and applyUiState
 * redraws the highlighted style tile and both toggles from it. The sheet therefore mirrors the
 * shared state rather than keeping its own. Each style click highlights its tile at once and also
 * pushes the new type to the view model. Each of the three apply*Style methods clears the other
 * two tiles before marking its own.
 */
package com.welvefen.safesky.feature.flyzone

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import java.util.Locale
import unnamed.AirspaceMapViewModel
import unnamed.AirspaceType
import unnamed.AirspaceUiState
import unnamed.AnalyticsTracker
import unnamed.AppResources
import unnamed.ColorResources
import unnamed.IdResources
import unnamed.MapLayerBinding
import unnamed.ResourceKeys
import unnamed.ScreenNames

@AndroidEntryPoint
class MapLayerBottomSheet : BottomSheetDialogFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: MapLayerBinding? = null

    /**
     * Throws NullPointerException outside that window, so every caller must run while the view
     * exists.
     */
    val requireBinding get() = binding!!

    /**
     * Scoped to the map navigation graph, so other destinations in that graph see the same
     * instance and state.
     */
    private val viewModel: AirspaceMapViewModel by hiltNavGraphViewModels(IdResources.mapNavGraph)

    /**
     * Set only in onCreate, so the click handlers depend on onCreate having run first.
     */
    private lateinit var language: Locale

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the first locale of the configuration once; a later locale change is not picked up
        // while this instance lives.
        language = requireContext().resources.configuration.locales.get(0)
        lifecycleScope.launch {
            // STARTED is only reached after the fragment's view is created, and it is left before
            // onDestroyView, so applyUiState never touches a null binding.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { uiState ->
                    applyUiState(uiState)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = MapLayerBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment does not keep the old view hierarchy alive.
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Paired with the enter event in onResume, so each time the sheet is in the foreground
        // logs one enter and one exit.
        AnalyticsTracker.logScreenExit(ScreenNames.MapStyleSheet.screenName())
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logScreenEnter(ScreenNames.MapStyleSheet.screenName())
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Runs first, so the title and the style tiles take no space even before the first state
        // arrives.
        hideLayerViews()

        view.background =
            ResourcesCompat.getDrawable(resources, ResourceKeys.bottomSheetBackground, null)
        // The dialog of a BottomSheetDialogFragment is a BottomSheetDialog, which is why this cast
        // holds.
        val bottomSheetDialog = dialog as BottomSheetDialog
        val behavior = bottomSheetDialog.behavior
        behavior.isHideable = true
        behavior.halfExpandedRatio = 0.5f
        behavior.isFitToContents = true
        requireBinding.lightStyleImage.setOnClickListener { onLightClick(it) }
        requireBinding.satelliteStyleImage.setOnClickListener { onSatelliteClick(it) }
        requireBinding.outdoorsStyleImage.setOnClickListener { onOutdoorsClick(it) }
        // Each toggle handler reads isChecked after the click has already flipped it, so it sends
        // the new value.
        requireBinding.noFlyZoneToggle.setOnClickListener { onSecondOptionClick(it) }
        requireBinding.freeFlyZoneToggle.setOnClickListener { onFirstOptionClick(it) }
    }

    // Chinese locales get the non-US variant of each map style.
    private fun onLightClick(view: View) {
        applyLightStyle()
        // Matches on the locale's toString form; for example, "en_US" is not listed, so it gets
        // LightUS.
        if (language.toString() in arrayOf("zh_CN", "zh_TW", "zh_HK")) {
            viewModel.updateAreaType(AirspaceType.Light)
        } else {
            viewModel.updateAreaType(AirspaceType.LightUS)
        }
    }

    private fun onOutdoorsClick(view: View) {
        applyOutdoorsStyle()
        if (language.toString() in arrayOf("zh_CN", "zh_TW", "zh_HK")) {
            viewModel.updateAreaType(AirspaceType.Outdoors)
        } else {
            viewModel.updateAreaType(AirspaceType.OutdoorsUS)
        }
    }

    private fun onSatelliteClick(view: View) {
        applySatelliteStyle()
        if (language.toString() in arrayOf("zh_CN", "zh_TW", "zh_HK")) {
            viewModel.updateAreaType(AirspaceType.SatelliteStreets)
        } else {
            viewModel.updateAreaType(AirspaceType.SatelliteStreetsUS)
        }
    }

    private fun onFirstOptionClick(view: View) {
        viewModel.setFreeFlyEnabled(requireBinding.freeFlyZoneToggle.isChecked)
    }

    private fun onSecondOptionClick(view: View) {
        viewModel.setNoFlyEnabled(requireBinding.noFlyZoneToggle.isChecked)
    }

    /**
     * Each pair of types (plain and US) maps to the same tile, so the highlight ignores the locale
     * split.
     */
    private fun applyUiState(uiState: AirspaceUiState) {
        when (uiState.airspaceType) {
            AirspaceType.Light -> applyLightStyle()
            AirspaceType.Outdoors -> applyOutdoorsStyle()
            AirspaceType.SatelliteStreets -> applySatelliteStyle()
            AirspaceType.LightUS -> applyLightStyle()
            AirspaceType.SatelliteStreetsUS -> applySatelliteStyle()
            AirspaceType.OutdoorsUS -> applyOutdoorsStyle()
        }
        // Setting isChecked in code does not fire the click listeners, so these lines do not send
        // the values back to the view model.
        requireBinding.freeFlyZoneToggle.isChecked = uiState.freeFlyEnabled
        requireBinding.noFlyZoneToggle.isChecked = uiState.noFlyEnabled
    }

    /**
     * A stroke width of 0 removes a tile's highlight, and the selected tile gets the
     * selectedStyleStroke dimension with the selected label colour.
     */
    private fun applyLightStyle() {
        requireBinding.satelliteStyleImage.strokeWidth = 0f
        requireBinding.outdoorsStyleImage.strokeWidth = 0f
        requireBinding.satelliteStyleLabel.setTextColor(resources.getColor(ColorResources.unselectedStyleText, null))
        requireBinding.outdoorsStyleLabel.setTextColor(resources.getColor(ColorResources.unselectedStyleText, null))
        requireBinding.lightStyleImage.strokeWidth =
            resources.getDimension(AppResources.selectedStyleStroke)
        requireBinding.lightStyleLabel.setTextColor(resources.getColor(ColorResources.selectedStyleText, null))
    }

    private fun applyOutdoorsStyle() {
        requireBinding.satelliteStyleImage.strokeWidth = 0f
        requireBinding.lightStyleImage.strokeWidth = 0f
        requireBinding.lightStyleLabel.setTextColor(resources.getColor(ColorResources.unselectedStyleText, null))
        requireBinding.satelliteStyleLabel.setTextColor(resources.getColor(ColorResources.unselectedStyleText, null))
        requireBinding.outdoorsStyleImage.strokeWidth =
            resources.getDimension(AppResources.selectedStyleStroke)
        requireBinding.outdoorsStyleLabel.setTextColor(resources.getColor(ColorResources.selectedStyleText, null))
    }

    private fun applySatelliteStyle() {
        requireBinding.lightStyleImage.strokeWidth = 0f
        requireBinding.outdoorsStyleImage.strokeWidth = 0f
        requireBinding.lightStyleLabel.setTextColor(resources.getColor(ColorResources.unselectedStyleText, null))
        requireBinding.outdoorsStyleLabel.setTextColor(resources.getColor(ColorResources.unselectedStyleText, null))
        requireBinding.satelliteStyleImage.strokeWidth =
            resources.getDimension(AppResources.selectedStyleStroke)
        requireBinding.satelliteStyleLabel.setTextColor(resources.getColor(ColorResources.selectedStyleText, null))
    }

    /**
     * GONE rather than INVISIBLE, so the sheet, which fits its contents, shrinks to the remaining
     * toggles.
     */
    fun hideLayerViews() {
        requireBinding.mapStyleTitle.visibility = View.GONE
        requireBinding.lightStyleImage.visibility = View.GONE
        requireBinding.lightStyleLabel.visibility = View.GONE
        requireBinding.satelliteStyleImage.visibility = View.GONE
        requireBinding.satelliteStyleLabel.visibility = View.GONE
        requireBinding.outdoorsStyleImage.visibility = View.GONE
        requireBinding.outdoorsStyleLabel.visibility = View.GONE
    }

    companion object
}
