/*
 * Bottom sheet that shows the rule status and date of the airspace selected on the map. It takes
 * AirspaceMapViewModel from the airspaceMap back stack entry, so it reads the state held there
 * instead of creating its own. onCreate collects uiState while the fragment is started, and each
 * emission goes to bindUiState, which restyles every status view and the date chip. The view
 * binding exists only between onCreateView and onDestroyView. onResume and onPause report the
 * start and end of the page to PageTracker.
 */
package com.welvefen.safesky.feature.flyzone

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.createViewModelLazy
import androidx.hilt.navigation.HiltViewModelFactory
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.time.LocalDate
import kotlinx.coroutines.launch
import unnamed.AirspaceMapViewModel
import unnamed.AirspaceStatus
import unnamed.AirspaceUiState
import unnamed.Analytics
import unnamed.PageTracker
import unnamed.NavIds
import unnamed.ResourceKeys
import unnamed.SheetBottomBinding
import unnamed.StringKeys
import unnamed.TrackedPage
import unnamed.WebLinkOpener

class AirspaceDetailBottomSheet : BottomSheetDialogFragment() {
    /**
     * Cleared in onDestroyView so that no views are held after they are gone; the binding getter
     * throws if it is read outside that window.
     */
    private var _binding: SheetBottomBinding? = null
    private val binding get() = requireNotNull(_binding)
    /**
     * Lazy because findNavController needs an attached fragment; the lookup throws if airspaceMap
     * is not on the back stack.
     */
    private val backStackEntry by lazy {
        findNavController().getBackStackEntry(NavIds.airspaceMap)
    }
    /**
     * Store, creation extras and factory all come from that back stack entry, so the ViewModel is
     * owned by the entry and lives as long as it does; the Hilt factory wraps the entry's default
     * factory.
     */
    private val viewModel by createViewModelLazy(
        AirspaceMapViewModel::class,
        { backStackEntry.viewModelStore },
        { backStackEntry.defaultViewModelCreationExtras },
        { HiltViewModelFactory(requireActivity(), backStackEntry.defaultViewModelProviderFactory) }
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = SheetBottomBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.background = ResourcesCompat.getDrawable(resources, ResourceKeys.bgBottomSheet, null)
        (dialog as BottomSheetDialog).behavior.apply {
            isHideable = true
            halfExpandedRatio = 0.5f
            isFitToContents = true
        }
        // The button is visible only in the ShouldApply state set by bindUiState; the event is
        // logged before the page opens.
        binding.actionButton.setOnClickListener {
            Analytics.logEventDefaults("uom_login_click")
            WebLinkOpener.openUrl(requireContext(), "https://uom.caac.gov.cn/#/login")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment lifecycle is used here, not the view lifecycle; this works because STARTED
        // begins after onCreateView and ends before onDestroyView, so the binding is set whenever
        // bindUiState runs. Collection is cancelled on stop and starts again on the next start.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect(::bindUiState)
            }
        }
    }

    /**
     * Paired with onResume so that tracked time covers only the span while the sheet is in the
     * foreground.
     */
    override fun onPause() {
        super.onPause()
        PageTracker.onPageEnd(TrackedPage.AirspaceDetail.pageName)
    }

    override fun onResume() {
        super.onResume()
        PageTracker.onPageStart(TrackedPage.AirspaceDetail.pageName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Each of the three branches sets the tint, all four texts, both icons with their colors and
     * the button visibility, so a change of status leaves nothing behind from the previous one.
     */
    private fun bindUiState(uiState: AirspaceUiState) {
        val status = uiState.selection.status
        when (status) {
            AirspaceStatus.NoFly -> {
                binding.contentLayout.background.setTint(Color.parseColor("#FFF3F3"))
                binding.textFirst.text = getString(StringKeys.noFlyTitle)
                binding.textSecond.text = getString(StringKeys.noFlySubtitle)
                binding.imageFirst.setImageResource(ResourceKeys.icStatusForbidden)
                binding.imageFirst.setColorFilter(Color.parseColor("#EA2E2E"))
                binding.imageSecond.setImageResource(ResourceKeys.icNoFly)
                binding.imageSecond.imageTintList = ColorStateList.valueOf(Color.parseColor("#EA3323"))
                binding.textThird.text = getString(StringKeys.noFlyTitle)
                binding.textFourth.text = "该区域禁止飞行，请勿在该区域内起飞，以及留意、避免在飞行时侵入该区域。"
                binding.actionButton.visibility = View.GONE
            }

            AirspaceStatus.ShouldApply -> {
                binding.contentLayout.background.setTint(Color.parseColor("#FFFDF2"))
                binding.textFirst.text = getString(StringKeys.shouldApplyTitle)
                binding.textSecond.text = getString(StringKeys.shouldApplySubtitle)
                binding.imageFirst.setImageResource(ResourceKeys.icStatusAllowed)
                binding.imageFirst.setColorFilter(Color.parseColor("#EABF29"))
                binding.imageSecond.setImageResource(ResourceKeys.icShouldApply)
                binding.imageSecond.imageTintList = ColorStateList.valueOf(Color.parseColor("#EABF29"))
                binding.textThird.text = getString(StringKeys.shouldApplyTitle)
                binding.textFourth.text = getString(StringKeys.shouldApplyDescription)
                binding.actionButton.visibility = View.VISIBLE
            }

            AirspaceStatus.FreeFly -> {
                binding.contentLayout.background.setTint(Color.parseColor("#E8F5E9"))
                binding.textFirst.text = getString(StringKeys.freeFlyTitle)
                binding.textSecond.text = "请以正式飞行时具体法律法规为准。"
                binding.imageFirst.setImageResource(ResourceKeys.icStatusAllowed)
                binding.imageFirst.setColorFilter(Color.parseColor("#43A047"))
                binding.imageSecond.setImageResource(ResourceKeys.icFreeFly)
                binding.imageSecond.imageTintList = ColorStateList.valueOf(Color.parseColor("#43A047"))
                binding.textThird.text = "允许飞行"
                binding.textFourth.text = "目标空域允许飞行，请结合天气状态决定是否起飞。数据仅供参考，可能存在更新延迟，请以正式飞行时具体法律法规为准。\n\n如果飞行真高大于120m，需前往UOM进行飞行活动申请。"
                binding.actionButton.visibility = View.GONE
            }
        }
        // For month 3 and day 5 the chip reads "3 <monthUnit> 5 <dayUnit>", and the today label in
        // full-width brackets is appended only when the date equals LocalDate.now() in the system
        // default zone.
        val selectedDate = uiState.selection.date
        val month = selectedDate.monthValue
        val day = selectedDate.dayOfMonth
        binding.chipFirst.text = if (selectedDate.isEqual(LocalDate.now())) {
            "$month ${getString(StringKeys.monthUnit)} $day ${getString(StringKeys.dayUnit)}（${getString(StringKeys.today)}）"
        } else {
            "$month ${getString(StringKeys.monthUnit)} $day ${getString(StringKeys.dayUnit)}"
        }
    }
}
