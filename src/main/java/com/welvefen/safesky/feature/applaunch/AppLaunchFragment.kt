/*
 * Runs the cold-start screen. Once the stored agreement check or a privacy-consent result starts
 * it, it initializes the app through the graph-scoped SplashAdController, may request and show a
 * splash ad within a 3000 ms budget, then navigates onward and finishes the activity. Every exit
 * goes through finishLaunch, which holds a reason in pendingReason until the sequence has been
 * requested, initialization is ready (or the reason is a timeout) and the fragment is at least
 * STARTED. runLaunchSequence and onResume then replay it. The requested and ready flags are reset
 * with the view, but leaving stays set once an exit has begun.
 */
package com.welvefen.safesky.feature.applaunch

import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import unnamed.AppLaunchBinding
import unnamed.BaseFragment
import unnamed.ElapsedTimeout
import unnamed.NavDestinationIds
import unnamed.PreferenceKeys
import unnamed.SplashAdController
import unnamed.SplashAdSession
import unnamed.dataStore
import unnamed.navigateOnce

@AndroidEntryPoint
class AppLaunchFragment : BaseFragment() {
    private var binding: AppLaunchBinding? = null
    private var splashAd: SplashAdSession? = null
    /**
     * Set when no splash ad may be requested for this launch, namely after the consent result or
     * when the agreement was not accepted; runLaunchSequence checks it before awaiting an ad.
     */
    private var adDisplayed = false
    /**
     * Once true, every exit path and coroutine check returns early; the back callback and a
     * successful finishLaunch set it, and nothing clears it.
     */
    private var leaving = false
    private var requested = false
    private var ready = false
    /**
     * Exit reason held back while finishLaunch could not exit yet.
     */
    private var pendingReason: String? = null
    private val viewModelLazy = hiltNavGraphViewModels<SplashAdController>(NavDestinationIds.appLaunchGraph)
    private val viewModel by viewModelLazy
    /**
     * Launch budget measured on the elapsedRealtime clock; a null from remainingAt is treated as
     * zero time left everywhere.
     */
    private val timer = ElapsedTimeout(LAUNCH_TIMEOUT_MILLISECONDS)
    /**
     * Registered only between onStart and onStop; back clears any held reason and finishes the
     * activity without navigating.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            leaving = true
            pendingReason = null
            splashAd?.finish()
            splashAd = null
            requireActivity().finish()
        }
    }

    private val currentBinding: AppLaunchBinding
        get() = checkNotNull(binding) { "AppLaunchFragment 的 View 已销毁。" }

    private fun showSplashAd() {
        if (splashAd != null || leaving) return
        // A missing or zero remaining budget ends the launch with the timeout reason instead of
        // creating a session.
        val timeoutMilliseconds = timer.remainingAt(SystemClock.elapsedRealtime()) ?: 0L
        if (timeoutMilliseconds == 0L) {
            finishLaunch(REASON_TIMEOUT)
            return
        }
        // A local is used so the eligibility collector below finishes this exact session even if
        // splashAd is later cleared.
        lateinit var currentAd: SplashAdSession
        currentAd = SplashAdSession(
            context = requireContext(),
            timeoutMilliseconds = timeoutMilliseconds,
            displayDelayMilliseconds = 3000L,
            onDelayExpired = { refreshSplashAd() },
            onFinish = ::finishLaunch,
        )
        // Stored before anything else so a repeated call stops at the early return above.
        splashAd = currentAd
        currentAd.showPrivacyPolicy()
        // 资格失效时终止本次广告流程。
        viewLifecycleOwner.lifecycleScope.launch {
            // Lives as long as the view; each emission re-checks whether the controller still has
            // an active session.
            viewModel.eligibilityFlow.collect {
                if (!viewModel.hasActiveSession() && !leaving) {
                    currentAd.finish()
                    finishLaunch(REASON_NOT_ELIGIBLE)
                }
            }
        }
        val adContainer = currentBinding.splashAdContainer
        // Sizes are also sent here because the one-shot layout listener in onViewCreated only
        // forwards them to a session that already exists.
        currentAd.onContainerLaidOut(adContainer.width, adContainer.height)
    }

    private fun finishLaunch(reason: String) {
        if (leaving || !isAdded || binding == null) return
        // Example: a not-eligible reason that arrives while initializeApp is still running (ready
        // false) is stored, but a timeout reason may exit as soon as requested is true and the
        // fragment is STARTED.
        val canExit = requested && (ready || reason == REASON_TIMEOUT) &&
            lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        if (!canExit) {
            // App 初始化或开屏广告仍在等待，暂存本次结束原因。
            pendingReason = reason
            return
        }
        // Set before finishing the ad so any re-entrant call, such as one from the ad's onFinish
        // callback, returns at the first guard.
        leaving = true
        pendingReason = null
        splashAd?.finish()
        Log.i(LOG_TAG, "冷启动页结束：reason=$reason")
        navigateOnce()
        requireActivity().finish()
    }

    private fun checkLaunchTimeout() {
        // 开屏广告已进入请求或展示流程时，完全交给广告回调结束。
        if (splashAd?.isInProgress == true) return
        finishLaunch(REASON_TIMEOUT)
    }

    private suspend fun runLaunchSequence() {
        // 隐私授权确认、广告等待与 App 初始化同一次启动只能进入一次。
        if (requested || leaving || binding == null) return
        // Set before any suspension so a second trigger, from the consent result or a later
        // resume, cannot start a parallel sequence.
        requested = true
        // Watchdog that sleeps for what is left of the budget, then ends the launch unless an ad
        // session is in progress.
        viewLifecycleOwner.lifecycleScope.launch {
            delay(timer.remainingAt(SystemClock.elapsedRealtime()) ?: 0L)
            checkLaunchTimeout()
        }
        // ready stays false until this returns, so any non-timeout reason reported earlier stays
        // pending.
        viewModel.initializeApp()
        // App 初始化已完成，可安全处理广告回调或生命周期事件稍后保存的结束原因。
        ready = true
        pendingReason?.let(::finishLaunch)
        if (leaving || binding == null) return
        // Short-circuit: awaitAdLaunch runs only when the controller reports eligibility and the
        // ad was not ruled out, and it receives what is left of the budget.
        val launchedAd = viewModel.isLaunchEligible && !adDisplayed &&
            viewModel.awaitAdLaunch(
                timer.remainingAt(SystemClock.elapsedRealtime()) ?: 0L,
            )
        if (leaving || binding == null) return
        if (launchedAd) {
            showSplashAd()
        }
        when {
            !launchedAd -> finishLaunch(REASON_NOT_ELIGIBLE)
            pendingReason != null -> finishLaunch(pendingReason!!)
        }
    }

    /**
     * 广告可展示时显示广告容器；资格失效时结束启动页。
     */
    private fun refreshSplashAd() {
        val currentBinding = binding ?: return
        val currentAd = splashAd ?: return
        if (!viewModel.hasActiveSession()) {
            // 资格失效时释放本次广告并结束启动页。
            currentAd.finish()
            finishLaunch(REASON_NOT_ELIGIBLE)
            return
        }
        // Below STARTED nothing is shown; onResume calls this method again.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return
        if (currentAd.showRequestedSplash(currentBinding.splashAdContainer)) {
            currentBinding.splashAdContainer.isVisible = true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = AppLaunchBinding.inflate(inflater, container, false)
        return currentBinding.root
    }

    override fun onDestroyView() {
        splashAd?.finish()
        splashAd = null
        // Cleared so a recreated view can run the sequence again, while leaving is kept so a
        // finished launch is not repeated.
        requested = false
        ready = false
        binding?.splashAdContainer?.removeAllViews()
        binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // 用系统单调时钟判断冷启动预算是否已用尽。
        timer.start(SystemClock.elapsedRealtime())
        // If the budget ran out while the fragment was in the background, the launch ends now
        // instead of waiting for the watchdog.
        if (requested && timer.hasElapsed(SystemClock.elapsedRealtime())) {
            checkLaunchTimeout()
            if (leaving) return
        }
        // 执行先前暂存的结束原因。
        pendingReason?.let {
            finishLaunch(it)
            return
        }
        // With nothing held back, a requested ad gets another chance to be shown now that the
        // fragment is resumed.
        refreshSplashAd()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        currentBinding.splashAdContainer.let { container ->
            // 开屏容器尚未完成首次布局时，等真实宽高可用后再交给广告。
            if (container.isLaidOut && !container.isLayoutRequested) {
                splashAd?.onContainerLaidOut(container.width, container.height)
            } else {
                // One-shot listener, removed on its first call so later layout passes do not
                // resend the size.
                container.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        changedView: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int,
                    ) {
                        changedView.removeOnLayoutChangeListener(this)
                        splashAd?.onContainerLaidOut(changedView.width, changedView.height)
                    }
                })
            }
        }
        // 等待隐私协议确认结果写入启动页的 SavedStateHandle，确认后不再展示开屏并进入启动流程。
        val roomEntryEntry = findNavController().getBackStackEntry(NavDestinationIds.appLaunchFragment)
        viewLifecycleOwner.lifecycleScope.launch {
            roomEntryEntry.savedStateHandle.getStateFlow("privacy_consent_completed", false)
                .first { completed -> completed }
            // Removed after reading so a later view on the same back-stack entry does not restart
            // on a stale flag.
            roomEntryEntry.savedStateHandle.remove<Boolean>("privacy_consent_completed")
            // Rules out the ad, so runLaunchSequence skips awaitAdLaunch and exits with the
            // not-eligible reason.
            adDisplayed = true
            runLaunchSequence()
        }
        // 每次进入 RESUMED 时检查是否可开始启动流程。
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // The block runs again on every resume, so these checks stop it once a sequence or
                // an ad already exists.
                if (leaving || requested || splashAd != null) return@repeatOnLifecycle
                // 仅在仍处于冷启动页时读取协议状态。
                val navController = findNavController()
                if (navController.currentDestination?.id != NavDestinationIds.appLaunchFragment) {
                    return@repeatOnLifecycle
                }
                val prefs = requireContext().dataStore.data.first()
                val hasAcceptedAgreement = prefs[PreferenceKeys.HasAcceptedAgreement] == true
                if (!hasAcceptedAgreement) {
                    // 未同意协议时不展示开屏，直接进主页。
                    adDisplayed = true
                    navigateHome()
                } else {
                    runLaunchSequence()
                }
            }
        }
    }

    private fun navigateHome() {
        // 已在主页时不重复导航。
        val navController = findNavController()
        if (navController.currentDestination?.id == NavDestinationIds.homeFragment) return
        navController.navigate(NavDestinationIds.actionToHome)
    }

    override fun onStart() {
        super.onStart()
        // Added on each start and removed in onStop, so back is intercepted only while the
        // fragment is visible.
        requireActivity().onBackPressedDispatcher.addCallback(backCallback)
        splashAd?.show()
    }

    override fun onStop() {
        splashAd?.hide()
        backCallback.remove()
        super.onStop()
    }

    companion object {
        /**
         * Shared budget for initialization, ad waiting and the watchdog.
         */
        private const val LAUNCH_TIMEOUT_MILLISECONDS = 3000L
        private const val REASON_TIMEOUT = "launch_timeout"
        private const val REASON_NOT_ELIGIBLE = "splash_ad_not_eligible"
        private const val LOG_TAG = "AppLaunchFragment"
    }
}
