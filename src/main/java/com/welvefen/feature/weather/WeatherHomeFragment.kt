/*
 * Drives a weather home screen whose views come from a FlyScoreBinding that exists only between
 * onCreateView and onDestroyView. Flows from the activity-scoped WeatherViewModel are collected
 * while the view is started and rendered into text, score, page-state panels and two three-column
 * card grids. A Compose height menu shares the refreshingState flag with the back-press handler,
 * so the first back press collapses the menu and the next one finishes the activity. A
 * BannerAdController is created in onViewCreated and released in onDestroyView, and it is asked to
 * load again on resume, after layout and after each content render.
 */
package com.welvefen.feature.weather

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.welvefen.safesky.core.model.weather.WeatherHeight
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import unnamed.AppColors
import unnamed.AppSessionRepository
import unnamed.AppResources
import androidx.activity.OnBackPressedCallback
import unnamed.BannerAdController
import unnamed.BaseFragment
import unnamed.FlyScoreBinding
import unnamed.NavigationIds
import unnamed.RefreshReason
import unnamed.SafetyNoticeDialog
import unnamed.StringRes
import unnamed.TextLanguage
import unnamed.ToastUtils
import unnamed.ValueFormatter
import unnamed.VisibilityData
import unnamed.WeatherDetail
import unnamed.WeatherCardAdapter
import unnamed.WeatherDetailItem
import unnamed.WeatherFragmentUiState
import unnamed.WeatherHomeHeightMenu
import unnamed.WeatherIconType
import unnamed.WeatherLocationData
import unnamed.WeatherSpacingDecoration
import unnamed.WeatherViewModel
import unnamed.WindData

class WeatherHomeFragment : BaseFragment() {

    companion object {
        /**
         * The zone is fixed to Asia/Shanghai whatever the device zone is, so an updateTime of 0 ms
         * always prints as "1月1日 08:00".
         */
        private val timeFormatter: DateTimeFormatter =
            DateTimeFormatter.ofPattern("M月d日 HH:mm", Locale.CHINA)
                .withZone(ZoneId.of("Asia/Shanghai"))
    }

    /**
     * Backed by Compose state, so the height menu recomposes whenever the back handler, onStop or
     * onDestroyView change it.
     */
    private var refreshingState by mutableStateOf(false)
    /**
     * Holds the last score pushed to the indicator so that identical scores do not redraw it; it
     * is cleared with the view so a recreated view is always drawn once.
     */
    private var lastFlyScore: Float? = null

    private val viewModel: WeatherViewModel by activityViewModels()
    private val groundFlyAdapter = WeatherCardAdapter()
    private val weatherAdapter = WeatherCardAdapter()
    private var binding: FlyScoreBinding? = null
    /**
     * Must be assigned before onViewCreated runs, because reading it there throws if it is still
     * uninitialized.
     */
    lateinit var appRepository: AppSessionRepository
    /**
     * Lives only with the view: it is created in onViewCreated and marked destroyed and dropped in
     * onDestroyView.
     */
    private var flyScoreHelper: BannerAdController? = null

    private var isRefreshing: Boolean
        get() = refreshingState
        set(value) {
            refreshingState = value
        }

    /**
     * Registered in onStart and removed in onStop, so it intercepts back presses only while the
     * fragment is started.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // When the menu flag is set, a back press only clears it; the activity is finished
            // only when the flag is already false.
            if (isRefreshing) {
                isRefreshing = false
            } else {
                requireActivity().finish()
            }
        }
    }

    private fun requireBinding(): FlyScoreBinding {
        // Throws IllegalStateException outside the onCreateView to onDestroyView window, so every
        // view access below must stay within that window.
        return binding ?: error("FragmentWeatherHomeBinding 只能在 onCreateView 与 onDestroyView 之间访问。")
    }

    private fun startDataCollection() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The collectors are cancelled when the view drops below STARTED and are relaunched on
            // the next start, so each flow's current value is rendered again after returning.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.loadingFlow.collect {
                        // Keeps the pull-to-refresh spinner in step with the view model's loading
                        // flag, whether the load came from a pull, a retry or onResume.
                        requireBinding().swipeRefresh.isRefreshing = it
                    }
                }
                launch {
                    // While loading, keep showing content unless the page is unavailable
                    combine(viewModel.alertsFlow, viewModel.loadingFlow) { state, loading ->
                        if (loading && state.showPage != WeatherFragmentUiState.Page.Unavailable) {
                            state.copy(showPage = WeatherFragmentUiState.Page.Content)
                        } else {
                            state
                        }
                    }.collect {
                        renderWeatherData(it)
                    }
                }
                launch {
                    viewModel.forecastFlow.collect {
                        updateGroundFlyData(it)
                    }
                }
                launch {
                    viewModel.locationState.collect {
                        renderLocation(it)
                    }
                }
                launch {
                    viewModel.detailFlow.collect { groups ->
                        val selected = groups.flatMap { it.thresholds }.firstOrNull { it.isChoice }
                        requireBinding().tvUnitPrimary.text = getString(
                            StringRes.heightFormat,
                            WeatherHeight.fromPreference(selected?.selectedValue).displayName
                        )
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching, because the fragment manager adds the returned root to the
        // container itself.
        binding = FlyScoreBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        // Adapters are detached from the lists before the binding is dropped, so the
        // fragment-owned adapters do not keep references to the old RecyclerViews.
        requireBinding().rvForecast.adapter = null
        requireBinding().rvHourly.adapter = null
        isRefreshing = false
        // The controller is told it is destroyed before the reference is cleared, so any work it
        // still has pending can see that the view is gone.
        flyScoreHelper?.markDestroyed()
        flyScoreHelper = null
        lastFlyScore = null
        super.onDestroyView()
        // Nulled after super, so that everything before this line can still reach the views.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        viewModel.requestRefreshNow()
        viewModel.onLocationChanged()
        // Uses whatever width the container has at this moment; the same request is repeated from
        // the layout listener in onViewCreated and after each content render.
        flyScoreHelper?.loadAd(requireBinding().contentScrollContainer.width)

        // Reads the view model's raw page state rather than the loading-adjusted state that is
        // rendered, so the extra refresh runs only when the data itself is on Content.
        if (viewModel.alertsFlow.value.showPage is WeatherFragmentUiState.Page.Content) {
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.refresh()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        requireActivity().onBackPressedDispatcher.addCallback(backPressedCallback)
    }

    override fun onStop() {
        // The menu flag is cleared before stopping, so the menu is collapsed when the screen comes
        // back.
        isRefreshing = false
        super.onStop()
        backPressedCallback.remove()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val appRec = appRepository

        // 创建封装好的横幅控制器
        flyScoreHelper = BannerAdController(
            fragment = this,
            container = requireBinding().contentScrollContainer,
            config = appRec,
            slotId = "YOUR_AD_UNIT_ID",
            isEnabled = { shouldShowWeather() },
            onDismiss = viewModel::dismissBanner
        )

        requireBinding().swipeRefresh.setColorSchemeResources(AppColors.refreshIndicator)
        requireBinding().swipeRefresh.setProgressBackgroundColorSchemeColor(-1379585)
        requireBinding().swipeRefresh.setOnRefreshListener { viewModel.onPullToRefresh() }

        startDataCollection()

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each dismissal message is shown as a toast, and collection is bound to the
                // STARTED state like the other collectors.
                viewModel.bannerDismissedFlow.collect { message ->
                    showToast(message)
                }
            }
        }

        // 滚动Text的设置
        fun afterLayout() {
            // Turning selection off and then on after layout restarts the scrolling title, which
            // would not move if it were selected before it had a size.
            requireBinding().tvScoreTitle.isSelected = false
            requireBinding().tvScoreTitle.isSelected = true
        }
        val titleTextView = requireBinding().tvScoreTitle
        // If the view is already laid out with no layout pending, this runs at once; otherwise a
        // one-shot listener waits for the first layout and then removes itself.
        if (titleTextView.isLaidOut && !titleTextView.isLayoutRequested) {
            afterLayout()
        } else {
            titleTextView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    afterLayout()
                }
            })
        }

        fun afterLayout2() {
            requireBinding().tvSubtitle.isSelected = false
            requireBinding().tvSubtitle.isSelected = true
        }
        val subtitleTextView = requireBinding().tvSubtitle
        // Same one-shot pattern as the title, applied to the subtitle that renderLocation fills
        // in.
        if (subtitleTextView.isLaidOut && !subtitleTextView.isLayoutRequested) {
            afterLayout2()
        } else {
            subtitleTextView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    afterLayout2()
                }
            })
        }

        requireBinding().btnOpenModel.setOnClickListener { showSafetyNoticeDialog(it) }
        requireBinding().img1.setOnClickListener { onCloseClick() }
        requireBinding().ic1.setOnClickListener { onBackClick(it) }
        requireBinding().btnRetry.setOnClickListener { onRetryClick(it) }
        requireBinding().ic5.setOnClickListener { openDailyPage(it) }
        requireBinding().summaryContainer.setOnClickListener { openDetailPage(it) }
        requireBinding().ic4.setOnClickListener { openHourlyPage(it) }

        val groundFlyCardsView = requireBinding().rvForecast
        // Both card lists use three columns, but only the forecast grid gets the spacing
        // decoration.
        groundFlyCardsView.layoutManager = GridLayoutManager(requireContext(), 3)
        groundFlyCardsView.addItemDecoration(
            WeatherSpacingDecoration(3, AppResources.itemSpacing, AppResources.edgeSpacing)
        )
        groundFlyCardsView.adapter = groundFlyAdapter
        // Item animations are turned off, so the card lists that are submitted again on each
        // render swap their contents without animating.
        groundFlyCardsView.itemAnimator = null
        requireBinding().rvHourly.layoutManager = GridLayoutManager(requireContext(), 3)
        requireBinding().rvHourly.adapter = weatherAdapter
        requireBinding().rvHourly.itemAnimator = null
        // The composition is disposed with the view's lifecycle rather than the fragment's, so the
        // menu does not outlive the binding.
        requireBinding().composeCard.setViewCompositionStrategy(
            androidx.compose.ui.platform.ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        requireBinding().composeCard.setContent {
            WeatherHomeHeightMenuContent()
        }
        val frameLayout = requireBinding().contentScrollContainer
        // The first ad request waits until the container has a real width, using the same one-shot
        // layout check as the text views.
        if (frameLayout.isLaidOut && !frameLayout.isLayoutRequested) {
            flyScoreHelper?.loadAd(frameLayout.width)
        } else {
            frameLayout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    flyScoreHelper?.loadAd(v.width)
                }
            })
        }
    }

    private fun renderLocation(locationData: WeatherLocationData?) {
        // A null location leaves the previous subtitle in place instead of clearing it.
        if (locationData == null) return
        requireBinding().tvSubtitle.text = locationData.locationName
    }

    private fun shouldShowWeather(): Boolean {
        // Reads the raw page state, not the loading-adjusted one, so the banner may be disabled
        // during a load even while the content stays visible.
        val page = viewModel.alertsFlow.value.showPage
        // The banner is active only on the Content page and while it has not been dismissed.
        return page is WeatherFragmentUiState.Page.Content && !viewModel.bannerDismissed.value
    }

    private fun showToast(message: String) {
        ToastUtils.show(this, message, gravity = Gravity.BOTTOM)
    }

    private fun renderWeatherData(uiState: WeatherFragmentUiState) {
        when (uiState.showPage) {
            WeatherFragmentUiState.Page.Loading -> {
                requireBinding().tvCaption1.visibility = View.GONE
                requireBinding().progressIndicator.visibility = View.VISIBLE
                requireBinding().forecastLayout.visibility = View.GONE
            }

            WeatherFragmentUiState.Page.Error -> {
                requireBinding().tvCaption1.visibility = View.GONE
                requireBinding().progressIndicator.visibility = View.GONE
                requireBinding().forecastLayout.visibility = View.VISIBLE
                requireBinding().tvCaption2.setText(StringRes.loadFailed)
                requireBinding().btnRetry.visibility = View.VISIBLE
            }

            WeatherFragmentUiState.Page.Unavailable -> {
                requireBinding().tvCaption1.visibility = View.GONE
                requireBinding().progressIndicator.visibility = View.GONE
                requireBinding().forecastLayout.visibility = View.VISIBLE
                requireBinding().tvCaption2.setText(StringRes.unavailable)
                requireBinding().btnRetry.visibility = View.GONE
            }

            WeatherFragmentUiState.Page.Content -> {
                requireBinding().tvCaption1.visibility = View.VISIBLE
                requireBinding().progressIndicator.visibility = View.GONE
                requireBinding().forecastLayout.visibility = View.GONE
                renderWeatherCards(uiState)
            }
        }
    }

    private fun renderWeatherCards(uiState: WeatherFragmentUiState) {
        requireBinding().tvTitle1.text =
            WeatherIconType.fromSymbol(uiState.weatherData.weatherSymbol).symbol()
        requireBinding().tvTitle2.text = WindData.describeWind(uiState.weatherData.meanWind)
        // Five quality grades are folded into two captions, and any other result, including an
        // unrecognised grade, falls back to the bare label.
        requireBinding().tvTitle3.text = when (VisibilityData.getQualityText(uiState.weatherData.visibility)) {
            "好"  -> "能见度好"
            "非常好"  -> "能见度好"
            "差"  -> "能见度差"
            "极差"  -> "能见度差"
            "一般"  -> "能见度差"
            else  -> "能见度"
        }
        // updateTime is treated as epoch milliseconds.
        requireBinding().tvTitle4.text = timeFormatter.format(Instant.ofEpochMilli(uiState.updateTime))

        val flyScore = viewModel.computeWeatherScore(uiState.weatherData)
        // A score equal to the last one drawn is skipped; because lastFlyScore starts as null, the
        // first render always draws the score.
        if (lastFlyScore != flyScore) {
            val indicator = requireBinding().scoreIndicator
            indicator.setFlyScoreWithDefaults(flyScore = flyScore)
            lastFlyScore = flyScore
        }
        updateWeatherCards(uiState.cards)
        // Every content render passes the state's coordinates back to the view model, not only the
        // first one.
        viewModel.updateLocation(uiState.latitude, uiState.longitude)
        flyScoreHelper?.loadAd(requireBinding().contentScrollContainer.width)
    }

    private fun openHourlyPage(view: View) {
        findNavController().navigate(NavigationIds.hourlyPage)
    }

    private fun openDailyPage(view: View) {
        findNavController().navigate(NavigationIds.dailyPage)
    }

    private fun openDetailPage(view: View) {
        findNavController().navigate(NavigationIds.detailPage)
    }

    private fun onBackClick(view: View) {
        onCloseClick()
    }

    private fun onCloseClick() {
        requireActivity().finish()
    }

    private fun onRetryClick(view: View) {
        viewModel.requestRefresh(RefreshReason.Retry)
    }

    private fun showSafetyNoticeDialog(view: View) {
        // Showing a dialog after the fragment manager has saved its state throws, so taps made at
        // that point are ignored.
        if (!parentFragmentManager.isStateSaved) {
            SafetyNoticeDialog().show(parentFragmentManager, "WeatherSafetyNoticeDialog")
        }
    }

    private fun updateWeatherCards(cards: List<WeatherDetail>) {
        // Only the first card of each type is used, and a missing type yields null data.
        val wind = cards.filterIsInstance<WeatherDetail.WindSpeed>().firstOrNull()?.data
        val gust = cards.filterIsInstance<WeatherDetail.WindGust>().firstOrNull()?.data
        val rain = cards.filterIsInstance<WeatherDetail.Temperature>().firstOrNull()?.data
        // This list always has exactly three rows; a missing card still gives a row whose value is
        // ValueFormatter.format(null) and whose unit is null.
        weatherAdapter.submitList(
            listOf(
                WeatherDetailItem("平均风速", ValueFormatter.format(wind?.meanSpeed1h), wind?.unitText, TextLanguage.Chinese),
                WeatherDetailItem("阵风", ValueFormatter.format(gust?.windGust1h), gust?.unitText, TextLanguage.Chinese),
                WeatherDetailItem("温度", ValueFormatter.format(rain?.meanTemp1h), rain?.unitText)
            )
        )
    }

    /**
     * Unlike updateWeatherCards, rows whose card is missing are left out, and the order of the
     * rest stays fixed.
     */
    private fun updateGroundFlyData(cards: List<WeatherDetail>) {
        val wind = cards.filterIsInstance<WeatherDetail.WindSpeed>().firstOrNull()?.let {
            WeatherDetailItem("平均风速", ValueFormatter.format(it.data.meanSpeed1h), it.data.unitText, TextLanguage.Chinese)
        }
        val gust = cards.filterIsInstance<WeatherDetail.WindGust>().firstOrNull()?.let {
            WeatherDetailItem("阵风", ValueFormatter.format(it.data.windGust1h), it.data.unitText, TextLanguage.Chinese)
        }
        val precipitation = cards.filterIsInstance<WeatherDetail.Precipitation>().firstOrNull()?.let {
            WeatherDetailItem("降水概率", ValueFormatter.format(it.data.probability), "%")
        }
        val visibility = cards.filterIsInstance<WeatherDetail.Visibility>().firstOrNull()?.let {
            WeatherDetailItem("能见度", ValueFormatter.format(it.data.distance), it.data.unitText, TextLanguage.Chinese)
        }
        val temperature = cards.filterIsInstance<WeatherDetail.Temperature>().firstOrNull()?.let {
            WeatherDetailItem("温度", ValueFormatter.format(it.data.meanTemp1h), it.data.unitText)
        }
        val kpIndex = cards.filterIsInstance<WeatherDetail.Kp>().firstOrNull()?.let {
            WeatherDetailItem("Kp指数", ValueFormatter.format(it.data.index), null)
        }
        // For example, cards holding only a Kp entry and a WindGust entry produce two rows: the
        // gust first, then Kp.
        groundFlyAdapter.submitList(listOf(wind, gust, precipitation, visibility, temperature, kpIndex).filterNotNull())
    }

    @Composable
    private fun WeatherHomeHeightMenuContent() {
        // Collecting with lifecycle awareness stops this state from updating while the view is
        // below STARTED.
        val items = viewModel.detailFlow.collectAsStateWithLifecycle().value.flatMap { it.thresholds }
        val selected = items.firstOrNull { it.isChoice }
        // Reading the Compose-backed flag inside the composable makes the menu recompose whenever
        // the back handler or onStop change it.
        val refreshing = isRefreshing
        val onToggle: (Boolean) -> Unit = { newValue ->
            isRefreshing = newValue
        }
        val onHeightSelected: (Int) -> Unit = { newHeight ->
            viewModel.setRequestedHeight(newHeight)
        }
        WeatherHomeHeightMenu(selected, refreshing, onToggle, onHeightSelected)
    }
}
