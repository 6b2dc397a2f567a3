/*
 * Runs one splash-ad attempt for a warm start under a launch deadline. start arms the deadline and
 * calls onVisible, and setSize also reaches requestAd, which loads an ad through AdSdk; load and
 * render results come back through onAdLoaded, onRenderSuccess, onRenderFailed and onLoadFailed.
 * Once a rendered ad exists while visible, checkReady passes the session to onReady a single time,
 * and showIn can then attach the ad and swap the launch timeout for a display timeout. Every exit
 * goes through endSession, which is guarded by finished, calls release to cancel handler
 * callbacks, destroy ads and drop references, and then reports the reason to onDismissed.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.ViewGroup
import unnamed.SplashAd.SplashAdListener

class HotStartSession(
    context: Context,
    timeoutMillis: Long,
    private val adTimeoutMillis: Long,
    onReady: (HotStartSession) -> Unit,
    onDismissed: (String) -> Unit
) {
    /**
     * Nullable so release can drop the context.
     */
    private var context: Context? = context
    /**
     * Nullable so release can drop the callback; checkReady also clears it before calling it.
     */
    private var onReady: ((HotStartSession) -> Unit)? = onReady
    private var onDismissed: ((String) -> Unit)? = onDismissed
    private val handler: Handler = Handler(Looper.getMainLooper())
    private val launchTimer: ElapsedTimeout = ElapsedTimeout(timeoutMillis)
    private val launchTimeoutRunnable: Runnable = Runnable { endSession("launch_timeout") }
    private val displayTimeoutRunnable: Runnable = Runnable { endSession("ad_display_timeout") }
    private val requestRunnable: Runnable = Runnable { requestAd() }

    private var started: Boolean = false
    private var visible: Boolean = false
    private var finished: Boolean = false
    private var requesting: Boolean = false
    private var attached: Boolean = false
    private var readyNotified: Boolean = false
    private var returnedFromAd: Boolean = false
    private var width: Int = 0
    private var height: Int = 0
    /**
     * An ad that has loaded but has not yet rendered; once rendering succeeds it moves to
     * renderedAd.
     */
    private var loadedAd: SplashAd? = null
    private var renderedAd: SplashAd? = null

    init {
        // A non-positive ad timeout is rejected at construction by throwing, so later loads always
        // get a positive SDK timeout.
        if (adTimeoutMillis <= 0L) {
            ErrorLogger.fail("广告 SDK 加载超时时间必须大于零。")
            throw NullPointerException()
        }
    }

    private fun destroyAd(ad: SplashAd) {
        try {
            ad.setSplashAdListener(null)
        } catch (e: Exception) {
            Log.w(Companion.TAG, "解除开屏广告回调失败", e)
        }
        try {
            ad.mediationManager?.destroy()
        } catch (e: Exception) {
            Log.w(Companion.TAG, "销毁开屏广告失败", e)
        }
    }

    /**
     * Clears whichever field still references the ad before destroying it, so release cannot
     * destroy it a second time.
     */
    private fun discardAd(ad: SplashAd) {
        if (renderedAd === ad) {
            renderedAd = null
        }
        if (loadedAd === ad) {
            loadedAd = null
        }
        destroyAd(ad)
    }

    /**
     * After an ad has been attached, hiding the session sets returnedFromAd, so the next onVisible
     * ends the session instead of requesting again.
     */
    fun cancelTimers() {
        visible = false
        if (attached) {
            returnedFromAd = true
        }
        handler.removeCallbacks(launchTimeoutRunnable)
        handler.removeCallbacks(displayTimeoutRunnable)
        handler.removeCallbacks(requestRunnable)
    }

    /**
     * finished is set first so callbacks arriving later are ignored or destroy their ad. Both ads
     * are captured before the fields are cleared, and loaded is destroyed only when it is a
     * different object from rendered, so the same ad is never destroyed twice.
     */
    fun release() {
        finished = true
        cancelTimers()
        val rendered = renderedAd
        val loaded = loadedAd
        renderedAd = null
        loadedAd = null
        context = null
        onReady = null
        onDismissed = null
        attached = false
        rendered?.let(::destroyAd)
        if (loaded !== null && loaded !== rendered) {
            destroyAd(loaded)
        }
    }

    private fun endSession(reason: String) {
        if (finished) {
            return
        }
        Log.i(Companion.TAG, "开屏广告会话结束：reason=" + reason)
        // The callback is read before release clears it and is invoked afterwards, so it sees a
        // session that is already finished. The finished guard turns repeat calls into no-ops, for
        // example a timeout that fires after the ad closed.
        val dismissed = onDismissed
        release()
        dismissed?.invoke(reason)
    }

    private fun checkReady() {
        if (!visible || renderedAd == null || readyNotified || finished) {
            return
        }
        // Rendering can finish after the launch window has passed, so the deadline is checked
        // again before the session is reported ready.
        if (launchTimer.isExpired(SystemClock.elapsedRealtime())) {
            endSession("launch_timeout")
            return
        }
        readyNotified = true
        val ready = onReady
        onReady = null
        ready?.invoke(this)
    }

    fun onLoadFailed(adError: AdError) {
        Log.w(Companion.TAG, "开屏广告加载失败：code=" + adError.code + ", message=" + adError.msg)
        endSession("ad_load_failed")
    }

    fun onAdLoaded(ad: SplashAd) {
        // release has already run and will not see this ad, so it is destroyed here.
        if (finished) {
            destroyAd(ad)
            return
        }
        loadedAd = ad
    }

    fun onRenderSuccess(ad: SplashAd) {
        Log.d(Companion.TAG, "开屏广告渲染成功：finished=" + finished)
        // An ad that renders too late is destroyed rather than kept, and the session ends as a
        // launch timeout.
        if (finished || launchTimer.isExpired(SystemClock.elapsedRealtime())) {
            discardAd(ad)
            endSession("launch_timeout")
            return
        }
        if (loadedAd === ad) {
            loadedAd = null
        }
        renderedAd = ad
        checkReady()
    }

    fun onRenderFailed(ad: SplashAd, adError: AdError) {
        Log.w(Companion.TAG, "开屏广告渲染失败：code=" + adError.code + ", message=" + adError.msg)
        discardAd(ad)
        endSession("ad_render_failed")
    }

    fun start() {
        // Only the first call takes effect. The deadline is measured on elapsedRealtime, so
        // changes to the wall clock do not shift it.
        if (started || finished) {
            return
        }
        started = true
        launchTimer.start(SystemClock.elapsedRealtime())
        onVisible()
    }

    fun setSize(
        w: Int,
        h: Int
    ) {
        width = w
        height = h
        requestAd()
    }

    fun onVisible() {
        // visible is set even before start, so an earlier setSize or later start sees the current
        // visibility.
        visible = true
        if (!started || finished) {
            return
        }
        if (returnedFromAd) {
            endSession("returned_after_splash_ad")
            return
        }
        if (attached) {
            return
        }
        // The launch timeout is reposted with the time that remains. For example, with a 3000 ms
        // limit and onVisible at 1200 ms after start, it fires in 1800 ms. When the remaining time
        // is null, nothing is scheduled.
        val remainingMillis = launchTimer.remainingMillis(SystemClock.elapsedRealtime()) ?: return
        if (remainingMillis == 0L) {
            endSession("launch_timeout")
            return
        }
        handler.removeCallbacks(launchTimeoutRunnable)
        handler.postDelayed(launchTimeoutRunnable, remainingMillis)
        if (renderedAd != null) {
            checkReady()
            return
        }
        requestAd()
    }

    private fun requestAd() {
        // Zero or negative sizes wait for setSize. requesting stays true for the rest of the
        // session, so later calls from setSize or onVisible do not issue a second load.
        if (!started || !visible || finished || requesting || width <= 0 || height <= 0) {
            return
        }
        val remainingMillis = launchTimer.remainingMillis(SystemClock.elapsedRealtime()) ?: return
        if (remainingMillis == 0L) {
            endSession("launch_timeout")
            return
        }
        // The SDK is not ready yet: retry shortly, within the remaining launch time.
        if (!AdSdk.isReady()) {
            handler.removeCallbacks(requestRunnable)
            handler.postDelayed(requestRunnable, minOf(REQUEST_RETRY_INTERVAL_MILLIS, remainingMillis))
            return
        }
        requesting = true
        Log.i(
            Companion.TAG,
            "请求开屏广告：size=" + width + "x" + height + ", remainingMillis=" + remainingMillis
        )
        handler.removeCallbacks(requestRunnable)
        try {
            val sessionContext = context ?: return
            // Pixels are converted to dp for the slot size: 1080 px at density 3.0 gives 360.
            val density = sessionContext.resources.displayMetrics.density
            val adSlot = AdSlotConfig.Builder()
                .setSlotId("YOUR_SPLASH_AD_SLOT_ID")
                .setAcceptedSize(width / density, height / density)
                .setLoadType(LoadType.LOAD)
                .build()
            // The SDK timeout is the smaller of the remaining launch time and adTimeoutMillis. For
            // example, with 2500 ms left and a 3000 ms ad timeout, 2500 is passed.
            AdSdk.getAdManager()
                .createAdNative(sessionContext)
                .loadSplashAd(adSlot, SplashLoadListener(this, handler), minOf(remainingMillis, adTimeoutMillis).toInt())
        } catch (e: Exception) {
            Log.w(Companion.TAG, "开屏广告请求失败", e)
            endSession("ad_load_failed")
        }
    }

    /**
     * Once finished, release has already cleared the callback and nothing would call a new one, so
     * it is not stored.
     */
    fun setOnDismissed(onDismissed: (String) -> Unit) {
        if (!finished) {
            this.onDismissed = onDismissed
        }
    }

    fun isAttached(): Boolean {
        return attached
    }

    /**
     * Returns false without showing when there is no rendered ad, when the session is hidden,
     * finished or already attached, or when the deadline has passed.
     */
    fun showIn(viewGroup: ViewGroup): Boolean {
        val show = renderedAd ?: return false
        if (!visible || finished || attached) {
            return false
        }
        if (launchTimer.isExpired(SystemClock.elapsedRealtime())) {
            endSession("launch_timeout")
            return false
        }
        // attached is set before showing so a later cancelTimers marks the return from the ad.
        attached = true
        Log.d(
            Companion.TAG,
            "挂载开屏广告：attached=" + viewGroup.isAttachedToWindow + ", size=" + viewGroup.width + "x" + viewGroup.height
        )
        // While the ad is on screen, the launch deadline no longer applies and the display timeout
        // bounds how long the session lasts.
        handler.removeCallbacks(launchTimeoutRunnable)
        handler.postDelayed(displayTimeoutRunnable, Companion.AD_DISPLAY_TIMEOUT_MILLIS)
        return try {
            show.setSplashAdListener(
                object : SplashAdListener {
                    private fun dismissAfterClose(session: HotStartSession) {
                        endWithReason(session, "ad_closed")
                    }

                    // Ending is posted to the handler, so release and destroy run on a later
                    // main-looper turn instead of inside the ad's own callback.
                    override fun onAdClosed(splashAd: SplashAd) {
                        val session = this@HotStartSession
                        session.handler.post { dismissAfterClose(session) }
                    }

                    override fun onAdFailedToLoad(
                        splashAd: SplashAd,
                        i: Int
                    ) {
                        val session = this@HotStartSession
                        session.handler.post { dismissAfterClose(session) }
                    }

                    override fun onAdLoaded(splashAd: SplashAd) {
                        Log.i(Companion.TAG, "开屏广告已展示")
                    }

                }
            )
            show.showSplashView(viewGroup)
            Log.d(Companion.TAG, "开屏广告挂载完成：childCount=" + viewGroup.childCount)
            true
        } catch (e: Exception) {
            Log.w(Companion.TAG, "开屏广告展示失败", e)
            endSession("ad_show_failed")
            false
        }
    }

    companion object {
        private val TAG: String = "SplashAdSession"
        /**
         * Upper bound for an attached ad before the session ends as ad_display_timeout.
         */
        private val AD_DISPLAY_TIMEOUT_MILLIS: Long = 8_000L
        private val REQUEST_RETRY_INTERVAL_MILLIS: Long = 500L

        private fun endWithReason(
            session: HotStartSession,
            reason: String
        ) {
            session.endSession(reason)
        }
    }
}
