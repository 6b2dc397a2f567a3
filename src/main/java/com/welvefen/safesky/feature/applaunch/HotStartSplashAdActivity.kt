/*
 * Shows a splash ad when the app returns to the foreground, but only while the presenter supplies
 * a session and the repository reports the VIP check as pending; otherwise the activity closes
 * with a custom transition. onCreate gets the session, watches VIP state, links the session's
 * dismissal to finishing, and posts SplashAdPoster once the ad container has a laid-out size.
 * onStart checks again and shows the ad directly if the container already has a size. binding and
 * adManager are internal so SplashAdPoster can read them; onStop cancels timers and onDestroy
 * releases the session and empties the container.
 */
package com.welvefen.safesky.feature.applaunch

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import javax.inject.Inject
import kotlinx.coroutines.launch
import unnamed.AppSessionRepository
import unnamed.BaseActivity
import unnamed.HotStartSplashBinding
import unnamed.SplashAdPresenter
import unnamed.HotStartSession
import unnamed.TransitionAnim

class HotStartSplashAdActivity : BaseActivity() {
    @Inject
    internal lateinit var appRepo: AppSessionRepository

    @Inject
    internal lateinit var adStore: SplashAdPresenter

    internal var binding: HotStartSplashBinding? = null

    internal var adManager: HotStartSession? = null

    /**
     * Runs when the session reports that it was dismissed, and closes the activity through the
     * same guarded path as every other exit.
     */
    private fun finishAfterCallback(reason: String) {
        finishWithTransition()
    }

    private fun overrideTransitions() {
        // On API 34 and later, both transitions are registered once here; older versions instead
        // get overridePendingTransition inside finishWithTransition.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return
        overrideActivityTransition(
            OVERRIDE_TRANSITION_OPEN,
            TransitionAnim.enter,
            TransitionAnim.hold
        )
        overrideActivityTransition(
            OVERRIDE_TRANSITION_CLOSE,
            TransitionAnim.hold,
            TransitionAnim.exit
        )
    }

    internal fun finishWithTransition() {
        // Several callers can reach this (VIP flow, dismissal, onStop, the poster), and the
        // isFinishing guard makes finish and the animation run only once.
        if (isFinishing) return
        finish()
        // On older APIs the pending transition must be set right after finish() so it applies to
        // this close.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            @Suppress("DEPRECATION")
            overridePendingTransition(TransitionAnim.hold, TransitionAnim.exit)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overrideTransitions()
        adManager = adStore.getSession()
        // With no session, or with the VIP check no longer pending, there is nothing to show;
        // returning here skips inflation, so binding stays null.
        if (adManager == null || !appRepo.isVipCheckPending()) {
            finishWithTransition()
            return
        }
        // 监听VIP状态变化：不再满足展示条件时立即退出
        lifecycleScope.launch {
            // Collection lasts until lifecycleScope is cancelled at destroy; each emission
            // re-reads isVipCheckPending instead of using the emitted value.
            appRepo.vipStateFlow.collect {
                if (!appRepo.isVipCheckPending()) {
                    finishWithTransition()
                }
            }
        }
        adManager?.setOnDismissed { finishAfterCallback(it) }
        val localBinding = HotStartSplashBinding.inflate(layoutInflater).also { binding = it }
        setContentView(localBinding.root)
        // 广告容器完成布局后再展示广告
        localBinding.adContainer.apply {
            // A view that is laid out with no layout pending already has its final size, so the ad
            // can be posted at once; otherwise the code waits for the first layout pass.
            if (isLaidOut && !isLayoutRequested) {
                post(SplashAdPoster(this@HotStartSplashAdActivity))
            } else {
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // The listener removes itself on its first call, so the poster is queued
                        // only once even if the layout changes again.
                        v.removeOnLayoutChangeListener(this)
                        post(SplashAdPoster(this@HotStartSplashAdActivity))
                    }
                })
            }
        }
    }

    override fun onDestroy() {
        // The session is released and dropped before the container's views are removed.
        adManager?.release()
        adManager = null
        binding?.adContainer?.removeAllViews()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // The check runs again on every return to the foreground because VIP state may have
        // changed while the activity was stopped.
        if (!appRepo.isVipCheckPending()) {
            finishWithTransition()
            return
        }
        adManager?.onVisible()
        // binding is null when onCreate returned before inflating.
        val localBinding = binding ?: return
        // A zero width or height means the first layout has not happened yet; in that case
        // SplashAdPoster shows the ad after layout instead.
        if (localBinding.adContainer.width > 0 && localBinding.adContainer.height > 0) {
            adManager?.showIn(localBinding.adContainer)
        }
    }

    override fun onStop() {
        adManager?.cancelTimers()
        // If the session is not attached when the activity stops, the activity finishes instead of
        // staying in the back stack.
        adManager?.let { if (!it.isAttached()) finishWithTransition() }
        super.onStop()
    }
}
