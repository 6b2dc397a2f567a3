/*
 * Shows the detail of the card held by the shared activity view model in a bottom sheet, as a
 * title, an optional icon and a list of rows. While the fragment is started, a coroutine follows
 * the card state flow and, for each state, updates the header and replaces the rows through a
 * DiffUtil pass over the adapter's previous rows. The analytics page name is derived from the
 * detail type on each start and used by onResume and onPause. The view is inflated in
 * onCreateView, sized in onStart and styled in onViewCreated, and its binding is released in
 * onDestroyView.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.launch

class CardDetailsSheet : BottomSheetDialogFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * window.
     */
    private var _binding: RecyclerPanelBinding? = null
    private val binding get() = _binding!!
    /**
     * Scoped to the host activity, so the sheet shares its card state and loading with that
     * activity.
     */
    private val viewModel by activityViewModels<WeatherViewModel>()

    /**
     * Assigned inside the collecting coroutine; reading it before that first assignment throws.
     */
    private lateinit var analyticsPageName: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            // The block starts each time the fragment reaches STARTED and is cancelled when it
            // drops below, so the page name and the collection restart whenever the sheet starts
            // again.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Read from the current value once per start, not per emission, so a detail change
                // while started keeps the earlier page name until the next start.
                analyticsPageName = when (viewModel.cardStateFlow.value.detail) {
                    is WeatherDetail.Overview -> CardKind.CardOverview
                    is WeatherDetail.Sun -> CardKind.CardSun
                    is WeatherDetail.Temperature -> CardKind.CardTemperature
                    is WeatherDetail.WindSpeed -> CardKind.CardMeanWindSpeed
                    is WeatherDetail.WindGust -> CardKind.CardWindGust
                    is WeatherDetail.MeanWindDirection -> CardKind.CardMeanWindDirection
                    is WeatherDetail.CloudCover -> CardKind.CardCloudCover
                    is WeatherDetail.Precipitation -> CardKind.CardPrecip
                    is WeatherDetail.Visibility -> CardKind.CardVisibility
                    is WeatherDetail.Uvi -> CardKind.CardUvi
                    is WeatherDetail.Kp -> CardKind.CardKp
                    is WeatherDetail.SatelliteCount -> CardKind.CardSatelliteCount
                }.pageName

                viewModel.cardStateFlow.collect {
                    it.detail.iconRes?.let { icon ->
                        binding.firstImage.setImageResource(icon)
                        binding.firstImage.isVisible = true
                    } ?: run {
                        // Hidden while the detail has no icon; shown again when a later detail
                        // has one.
                        binding.firstImage.isVisible = false
                    }
                    binding.textView.text = getString(it.detail.titleRes)


                    // Created empty on the first emission; the diff below still runs on that
                    // emission, from no rows to items.
                    val adapter = (binding.recyclerView.adapter as SymbolListAdapter?) ?: run {
                        // The listener is chosen once, from the state that creates the adapter,
                        // falling back to the view model's settings listener when that state has
                        // none; listeners of later states are not applied.
                        SymbolListAdapter(it.listener ?: viewModel.settingsListener).also {
                            binding.recyclerView.adapter = it
                        }
                    }

                    // Taken before setItems so the diff compares the rows on screen with the new
                    // ones; e.g. going from [Header, Divider, ListItem] to [Header, ListItem]
                    // yields one removal at position 1.
                    val oldItems = adapter.getItems()
                    val newItems = it.items
                    val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                        override fun getOldListSize() = oldItems.size

                        override fun getNewListSize() = newItems.size

                        // For rows matched by kind, object equality decides whether the row is
                        // reported as changed and rebound.
                        override fun areContentsTheSame(
                            oldItemPosition: Int,
                            newItemPosition: Int
                        ) = oldItems[oldItemPosition] == newItems[newItemPosition]

                        // Items are matched by their kind only
                        override fun areItemsTheSame(
                            oldItemPosition: Int,
                            newItemPosition: Int
                        ): Boolean {
                            val oldItem = oldItems[oldItemPosition]
                            val newItem = newItems[newItemPosition]
                            return when (oldItem) {
                                CardItem.Divider -> newItem is CardItem.Divider
                                is CardItem.CardHeader -> newItem is CardItem.CardHeader
                                is CardItem.ListItem -> newItem is CardItem.ListItem
                                is CardItem.NestedCardItem -> newItem is CardItem.NestedCardItem
                                is CardItem.TextItem -> newItem is CardItem.TextItem
                            }
                        }

                    })
                    // The rows are replaced before dispatching, so when the notifications arrive
                    // the adapter's size already matches the new list.
                    adapter.setItems(it.items)
                    diffResult.dispatchUpdatesTo(adapter)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = RecyclerPanelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the onPageEnter call in onResume, using the same page name.
        WeatherAnalytics.onPageLeave(analyticsPageName)
    }

    override fun onResume() {
        super.onResume()
        // A load is requested on every resume, including each return to the sheet.
        viewModel.launchLoad()
        WeatherAnalytics.onPageEnter(analyticsPageName)
    }

    override fun onStart() {
        super.onStart()
        // E.g. on a 2000 px tall display the view gets 1300 px; the null checks skip this while
        // there is no view or no layout params.
        view?.layoutParams?.height =
            (resources.displayMetrics.heightPixels * 0.65f).toInt()


        // Needed so the new height takes effect on the next layout pass.
        view?.requestLayout()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.background =
            ResourcesCompat.getDrawable(
                resources,
                R.drawable.card_background,
                null
            )


        (dialog as BottomSheetDialog).behavior.apply {
            // The sheet sizes itself to its content, can be swiped away, and goes from expanded
            // straight to hidden without stopping collapsed.
            isFitToContents = true
            isHideable = true
            skipCollapsed = true
            // 70% of display height, e.g. 1400 px on a 2000 px display, above the 65% view height
            // set in onStart.
            peekHeight = (resources.displayMetrics.heightPixels * 0.7f).toInt()
            hideFriction = 0.05f
        }

        binding.recyclerView.apply {
            val gridLayoutManager = LinearLayoutManager(requireContext())
            // Without an item animator, dispatched diff updates show at once instead of animating.
            itemAnimator = null
            layoutManager = gridLayoutManager
        }
    }

    companion object {
        private val TAG = CardDetailsSheet::class.java.simpleName
    }
}
