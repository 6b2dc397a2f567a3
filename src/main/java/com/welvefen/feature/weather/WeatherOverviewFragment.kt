/*
 * Shows a weather screen made of a seven-day date strip, a minute slider, a grid of weather detail
 * cards and a pull-to-refresh header, all driven by a view model shared across the activity. User
 * actions go to the view model: picking a day, releasing the slider, pulling, retrying or tapping
 * a card. Each WeatherUiState the view model emits comes back through bindUiState, which rewrites
 * the labels, the slider, the date selection and the card grid. The enter transition is postponed
 * in onCreate and released once, after the first state is bound and just before the view draws.
 * Several sizes and offsets are measured in posted runnables, because they need views that are
 * already laid out.
 */
package com.welvefen.feature.weather

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.slider.Slider

import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import java.util.Locale

import kotlin.math.roundToLong

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

import unnamed.AnalyticsPage
import unnamed.AppResources
import androidx.activity.OnBackPressedCallback
import unnamed.BaseFragment
import unnamed.CardDetailsSheet
import unnamed.DateFormatter
import unnamed.DateItem
import unnamed.DatePattern
import unnamed.RefreshReason
import unnamed.ToastUtils
import unnamed.ViewBindingWeatherMain
import unnamed.WeatherAnalytics
import unnamed.WeatherCardSummary
import unnamed.WeatherDetail
import unnamed.WeatherUiState
import unnamed.WeatherViewModel
import unnamed.PullToRefreshController
import unnamed.PullRefreshListener
import unnamed.DateStripAdapter
import unnamed.WeatherDetailAdapter

class WeatherOverviewFragment : BaseFragment() {

    /**
     * Scoped to the host activity, so this instance outlives the fragment's view, and the state
     * flow still holds its last value when the view is recreated.
     */
    private val viewModel by activityViewModels<WeatherViewModel>()

    private var binding: ViewBindingWeatherMain? = null

    /**
     * Throws between onDestroyView and the next onCreateView, so posted runnables and listeners
     * that use it rely on the view still being alive.
     */
    private val requireBinding: ViewBindingWeatherMain get() = binding!!

    /**
     * Makes sure startPostponedEnterTransition runs at most once per fragment instance, even
     * though bindUiState schedules the transition on every emission; onDestroyView does not reset
     * it.
     */
    private var transitionStarted = false

    /**
     * The refresh timestamp last written into labelFour. It is reset to null in onDestroyView so a
     * recreated view gets the label filled again.
     */
    private var lastRefreshMillis: Long? = null

    /**
     * A copy of the card list last given to the adapter. submitCards compares it by equality to
     * skip handing over the same cards again.
     */
    private var displayedCards: List<WeatherDetail>? = null

    // 注册返回键
    private val backPressCallback = object : OnBackPressedCallback(true) {
        // Enabled from construction, but it is registered only in onStart and removed in onStop,
        // so it handles back presses only while the fragment is started. It tells the view model
        // before navigating up, the same as the iconTwo button does.
        override fun handleOnBackPressed() {
            viewModel.onLeaveScreen()
            this@WeatherOverviewFragment.findNavController().navigateUp()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 延迟切换动画
        postponeEnterTransition()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ViewBindingWeatherMain.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        lastRefreshMillis = null
        displayedCards = null
        binding = null
    }

    override fun onPause() {
        super.onPause()
        WeatherAnalytics.trackPageEnd(AnalyticsPage.Main.pageName())
    }

    override fun onResume() {
        super.onResume()
        // Collection stops while the fragment is stopped, so the selected day is re-applied from
        // the state's current value before the view model is told the screen has resumed.
        updateDateSelection(viewModel.getAlertsFlow().value.selectedMidnightMillis)
        viewModel.onScreenResumed()
        WeatherAnalytics.trackPageStart(AnalyticsPage.Main.pageName())
    }

    override fun onStart() {
        super.onStart()
        // 接管系统返回键事件
        requireActivity().onBackPressedDispatcher.addCallback(backPressCallback)
        // Runs on every start, because the insets listener clears itself after its first dispatch.
        setupInsetsListener()
    }

    override fun onStop() {
        super.onStop()
        // 关闭返回键
        backPressCallback.remove()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The date strip adapter must be installed before any state is bound, because
        // updateDateSelection casts recyclerView.adapter to DateStripAdapter. The state collectors
        // are launched last.
        setupDateStrip()
        setupSlider()
        setupWindowInsets()
        adjustPaddingLater()
        setupPullRefresh()
        requireBinding.iconTwo.setOnClickListener {
            viewModel.onLeaveScreen()
            this@WeatherOverviewFragment.findNavController().navigateUp()
        }
        // 监听父布局滑动事件
        requireBinding.parentScroll.setOnScrollChangeListener { _, _, _, _, _ ->
            val scrollY = requireBinding.parentScroll.scrollY
            // Worked example: scrollY 200 with factor 0.15 moves panelTwo up by 30 px; if panelTwo
            // is 400 px tall, its alpha becomes 1 - 200/400 = 0.5.
            val maxScroll = requireBinding.panelTwo.height
            // 1. panelTwo 的 translationY 跟随 scrollY
            val factor = 0.15 // 滑动比例
            requireBinding.panelTwo.translationY = -(scrollY * factor).toFloat()
            // 2. 透明度渐变
            val alpha = 1f - (scrollY.toFloat() / maxScroll)
            requireBinding.panelTwo.alpha = alpha
        }
        // 构造适配器
        val adapter = WeatherDetailAdapter()
        val layoutManager = GridLayoutManager(requireContext(), 3)
        // 动画关闭
        requireBinding.childRecycler.layoutManager = layoutManager
        // With no item animator, card updates from setCards are applied without change animations.
        requireBinding.childRecycler.itemAnimator = null
        requireBinding.childRecycler.adapter = adapter
        // 点击回调
        adapter.setOnCardClickListener { card ->
            showCardSheet(card)
        }
        requireBinding.refreshButton.setOnClickListener {
            viewModel.refresh(RefreshReason.Retry)
        }
        // 观察状态流
        this.viewLifecycleOwner.lifecycleScope.launch {
            // Collection starts each time the view reaches STARTED and is cancelled when it stops.
            // Because it is tied to viewLifecycleOwner, requireBinding is valid inside
            // bindUiState.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.getAlertsFlow().collect(object : FlowCollector<WeatherUiState> {
                    override suspend fun emit(uiState: WeatherUiState) {
                        bindUiState(uiState)
                    }
                })
            }
        }
        this.viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.getLocationState().collect(object : FlowCollector<String> {
                    override suspend fun emit(message: String) {
                        // Each message from the location flow appears as a bottom toast; nothing
                        // else is done with it.
                        ToastUtils.showToast(this@WeatherOverviewFragment, message, gravity = Gravity.BOTTOM)
                    }
                })
            }
        }
    }

    private fun setupWindowInsets() {
        // Adds the navigation bar height to the root's existing bottom padding, for example 16 +
        // 48 = 64 px. The listener then removes itself so later inset dispatches do not add the
        // height again.
        ViewCompat.setOnApplyWindowInsetsListener(requireBinding.root) { v, insets ->
            val bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom

            // 给 root 底部加 padding
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, v.paddingBottom + bottom)
            requireBinding.root.setOnApplyWindowInsetsListener(null)

            insets
        }
    }

    private fun setupInsetsListener() {
        ViewCompat.setOnApplyWindowInsetsListener(requireBinding.childRecycler) { v, insets ->
            val bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            // Posted so that panelSix and panelOne have been measured. For example, a 2400 px
            // screen minus panelSix 300, a 48 px bar and panelOne 200 gives a 1852 px grid height.
            requireBinding.childRecycler.post {
                val contentHeight =
                    resources.displayMetrics.heightPixels - requireBinding.panelSix.height - bottom - requireBinding.panelOne.height
                val layoutParams = requireBinding.childRecycler.layoutParams
                layoutParams.height = contentHeight
                requireBinding.childRecycler.layoutParams = layoutParams
            }
            requireBinding.childRecycler.setOnApplyWindowInsetsListener(null)
            insets
        }
    }

    private fun setupDateStrip() {
        // The click passes the chosen day's midnight millis. Analytics receives that day plus the
        // current time offset, so a 90-minute offset adds 5,400,000 ms.
        val adapter = DateStripAdapter { selectDate ->
            viewModel.selectDate(selectDate)
            val realDateTime =
                viewModel.getAlertsFlow().value.timeOffset + selectDate
            WeatherAnalytics.trackMainDatePicker(realDateTime)
        }
        adapter.setItems(buildDateItems())
        requireBinding.recyclerView.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        requireBinding.recyclerView.adapter = adapter
    }

    private fun buildDateItems(): List<DateItem> {
        // Days are computed in Asia/Shanghai whatever the device zone is. The seven items start at
        // today's midnight and step by 86,400,000 ms, and only the first is selected.
        val zone = ZoneId.of("Asia/Shanghai")
        val today = LocalDate.now(zone)
        val todayMidnight = today.atStartOfDay(zone).toInstant().toEpochMilli()
        return List(7) { i ->
            DateItem(
                midnightMillis = todayMidnight + i * 24 * 3600 * 1000L,
                selected = i == 0
            )
        }
    }

    private fun setupPullRefresh() {
        val refreshController = PullToRefreshController()
        // 配置内容视图
        refreshController.setContentViewEnabled(false)
        // 开启头部刷新
        refreshController.setHeaderRefreshEnabled(true)
        // 设置刷新监听事件
        refreshController.setOnRefreshListener {
            WeatherAnalytics.trackPullDownRefresh()
            // join() suspends until the refresh job finishes, so this listener returns only after
            // the reload completes.
            viewModel.refresh(RefreshReason.UserPullToRefresh).join()
        }
        refreshController.setOnPullListener(object : PullRefreshListener {
            // The pull distance drives panelTwo's offset and panelFour's alpha; with a maximum of
            // 200, a distance of 100 gives alpha 0.5. While pulling, the label switches to the
            // release hint once the distance reaches the maximum.
            override fun onPull(controller: PullToRefreshController, state: Int, distance: Float) {
                val maxB = controller.maxPullDistance()
                requireBinding.panelTwo.translationY = distance
                requireBinding.panelFour.alpha = distance / maxB
                when (state) {
                    PullToRefreshController.STATE_RESETTING -> {
                        requireBinding.labelFive.text = "下拉刷新"
                    }
                    PullToRefreshController.STATE_PULLING -> {
                        if (distance < maxB) {
                            requireBinding.labelFive.text = "下拉刷新"
                        }else {
                            requireBinding.labelFive.text = "松手释放"
                        }
                    }
                    PullToRefreshController.STATE_REFRESHING -> {
                        requireBinding.labelFive.text = "更新中"
                    }
                }
            }
        })
        val scrollView = requireBinding.parentScroll
        refreshController.attachTo(scrollView)
        // Posted so window positions are final. The top offset is the icon's bottom minus
        // panelOne's top adjusted by the strip's margin and the spacing dimension; for example,
        // 300 - (250 + 10 + 20) = 20.
        requireBinding.root.post {
            // 获取 iconImage 的底部 y
            val iconLocation = IntArray(2)
            requireBinding.iconImage.getLocationInWindow(iconLocation)
            val iconTopY = iconLocation[1] + requireBinding.iconImage.height

            // 获取 panelOne 的顶部 y
            val panelOneLocation = IntArray(2)
            requireBinding.panelOne.getLocationInWindow(panelOneLocation)
            val panelOneTopY = panelOneLocation[1] + ((requireBinding.recyclerView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + resources.getDimensionPixelSize(AppResources.pullRefreshTopSpacing)

            // 顶部偏移 = iconTopY - panelOneTopY
            val topOffset = iconTopY - panelOneTopY
            refreshController.setTopOffset(topOffset)

            // 底部偏移 = panelFour 高度
            refreshController.setBottomOffset(requireBinding.panelFour.height)
        }
    }

    private fun setupSlider() {
        // 转化时间显示格式
        requireBinding.slider.setLabelFormatter { formatTime(it) }
        // 注册滑动监听器
        requireBinding.slider.addOnChangeListener { _, value, _ ->
            requireBinding.labelSix.text = formatTime(value)
        }
        // The value is sent only when the touch ends, so dragging changes only the label. The
        // slider value is treated as minutes.
        requireBinding.slider.addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
            override fun onStartTrackingTouch(slider: Slider) {

            }

            override fun onStopTrackingTouch(slider: Slider) {
                // For example, 90.0 becomes 5,400,000 ms for the view model, and analytics gets
                // the selected midnight plus that same amount.
                viewModel.selectTimeOffset((slider.value * 60_000f).roundToLong())
                val realDateTime =
                    viewModel.getAlertsFlow().value.selectedMidnightMillis + slider.value.toInt() * 60_000
                WeatherAnalytics.trackMainTimePicker(realDateTime)
            }
        })
        val minutes = requireBinding.slider.value
    }

    /* ---------- 工具 ---------- */
    private fun formatTime(value: Float): String {
        // For example, 125.0 gives 2 and 5, which formats as "02:05"; 90.0 formats as "01:30".
        val m = (value / 60f).toInt()
        val s = (value % 60f).toInt()
        return String.format(Locale.US, "%02d:%02d", m, s)
    }

    private fun bindUiState(uiState: WeatherUiState) {
        // The header time is the selected day's midnight plus the time offset, formatted in the +8
        // zone.
        requireBinding.labelTwo.text = DateFormatter.format(
            uiState.selectedMidnightMillis + uiState.timeOffset,
            DatePattern.CN_DATETIME,
            ZoneId.of("+8")
        )
        bindRefreshTime(uiState)
        updateDateSelection(uiState.selectedMidnightMillis)
        // On SuccessPage only the card grid shows; every other page shows linearPanel with a
        // message. The retry button appears only for ErrorPage, and both location cases share one
        // message.
        val isSuccess = uiState.showPage is WeatherUiState.ShowPage.SuccessPage
        requireBinding.childRecycler.isVisible = isSuccess
        requireBinding.linearPanel.isVisible = !isSuccess
        requireBinding.refreshButton.isVisible = uiState.showPage is WeatherUiState.ShowPage.ErrorPage
        requireBinding.labelSeven.text =
            when (uiState.showPage) {
                WeatherUiState.ShowPage.LoadingPage -> "正在加载天气…"
                WeatherUiState.ShowPage.ErrorPage -> "天气加载失败，请重试"
                WeatherUiState.ShowPage.LocationErrorPage, WeatherUiState.ShowPage.NoLocationPage -> "无法获取位置，请返回首页重新选择位置"
                WeatherUiState.ShowPage.SuccessPage -> ""
            }
        // The transition is scheduled in both branches, so whichever page arrives first releases
        // the postponed enter transition; on success this happens after the cards are submitted.
        if (isSuccess) {
            submitCards(uiState.weatherCards) {
                scheduleEnterTransition()
            }
        } else {
            requireBinding.labelThree.text = "天气数据不可用"
            scheduleEnterTransition()
        }
        requireBinding.labelFour.isVisible = isSuccess
        if (isSuccess) {
            // The label is reformatted only when the refresh timestamp differs from the one
            // already shown.
            if (lastRefreshMillis == null || lastRefreshMillis != uiState.lastRefreshTime) {
                // 显示上次刷新时间
                requireBinding.labelFour.text =
                    "上次刷新 ${DateFormatter.format(uiState.lastRefreshTime, DatePattern.DOT_DATETIME, ZoneOffset.of("+8"))}"
                // 更新本地记录
                lastRefreshMillis = uiState.lastRefreshTime
            }
        }
    }

    private fun bindRefreshTime(uiState: WeatherUiState) {
        // timeOffset is in milliseconds; 5,400,000 becomes 90 minutes, so the slider is set to 90
        // and the label reads "01:30". Setting the value also fires the change listener, which
        // writes the same text.
        requireBinding.slider.value = (uiState.timeOffset / 60_000L).toFloat()
        val value = uiState.timeOffset / 60_000L
        requireBinding.labelSix.text = String.format(Locale.US, "%02d:%02d", value / 60, value % 60)
    }

    private fun showCardSummary(cards: List<WeatherDetail>) {
        requireBinding.labelThree.text = WeatherCardSummary.summarize(cards)
    }

    private fun submitCards(
        newCards: List<WeatherDetail>,
        onListCommitted: (() -> Unit)?
    ) {
        // Even when the list is unchanged, the summary and the callback still run, so the
        // transition scheduling in bindUiState behaves the same either way.
        val last = displayedCards
        if (last == newCards) {
            showCardSummary(newCards)
            onListCommitted?.invoke()
            return
        }
        with(requireBinding.childRecycler) {
            (adapter as WeatherDetailAdapter).setCards(newCards)
            displayedCards = newCards.toList()
            // 更新摘要
            showCardSummary(newCards)
            // 提交回调（可选）
            onListCommitted?.invoke()
        }
    }

    private fun scheduleEnterTransition() {
        // Returns if the transition has already been released or the view is gone. The inner check
        // is needed because several pre-draw callbacks can queue before the first one runs.
        if (transitionStarted || binding == null) return
        requireBinding.root.doOnPreDraw {
            if (!transitionStarted) {
                transitionStarted = true
                startPostponedEnterTransition()
            }
        }
    }

    private fun showCardSheet(weatherCard: WeatherDetail) {
        val sheet = CardDetailsSheet()
        // The card is stored in the shared view model before the sheet is shown.
        viewModel.selectCard(weatherCard)
        sheet.show(parentFragmentManager, null)
    }

    /**
     * 更新日期列表的选中态，带差分动画
     *
     * @param selectedBjMidnightMillis 东八区零点时间戳
     */
    private fun updateDateSelection(selectedBjMidnightMillis: Long) {
        // 1. 拿到现有适配器
        val old = requireBinding.recyclerView.adapter as DateStripAdapter
        // A snapshot is taken so the diff compares against the old items, since setItems later
        // replaces them.
        val oldList = old.getItems().toMutableList()

        // 2. 生成新列表
        val newList = buildDateItems().map {
            DateItem(
                midnightMillis = it.midnightMillis,
                selected = it.midnightMillis == selectedBjMidnightMillis
            )
        }

        // 3. 差分计算
        val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = oldList.size

            override fun getNewListSize() = newList.size

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                oldList[oldItemPosition].midnightMillis == newList[newItemPosition].midnightMillis

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                oldList[oldItemPosition].selected == newList[newItemPosition].selected
        })

        // 4. 提交 & 动画
        with(old) {
            // New items are set before the updates are dispatched, so the adapter's data already
            // matches the notify calls the diff sends.
            setItems(newList)
            diffResult.dispatchUpdatesTo(this)   // 关键调用，触发 notify***
        }
    }

    private fun adjustPaddingLater() {
        // The gap between panelSix's bottom and panelThree's bottom is added to panelTwo's bottom
        // padding; for example, 900 - 700 adds 200 px. This runs once per view creation.
        requireBinding.root.post {
            val panelSixLoc = IntArray(2)
            requireBinding.panelSix.getLocationInWindow(panelSixLoc)
            val panelSixBottom = panelSixLoc[1] + requireBinding.panelSix.height

            val panelThreeLoc = IntArray(2)
            requireBinding.panelThree.getLocationInWindow(panelThreeLoc)
            val panelThreeBottom = panelThreeLoc[1] + requireBinding.panelThree.height

            val deltaY = panelSixBottom - panelThreeBottom

            // 给 panelTwo 加上这个差值作为 bottom padding
            requireBinding.panelTwo.setPadding(
                requireBinding.panelTwo.paddingLeft,
                requireBinding.panelTwo.paddingTop,
                requireBinding.panelTwo.paddingRight,
                requireBinding.panelTwo.paddingBottom + deltaY
            )
        }
    }
}
