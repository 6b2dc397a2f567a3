/*
 * Requests one express banner ad for a slot, shows it in the given container, and takes it down
 * again on dismissal, render failure, disabling or destruction. The init block watches the session
 * and VIP flows and calls loadAd or reset as isVipCheckPending() changes. loadAd waits for the SDK
 * by posting retries on the container, then starts a request tagged with an id from adCache. Load
 * results come back through a weakly held listener, are posted to the main thread and must pass
 * the handleLoadSuccess checks before showAd attaches the view. Ads that are dropped, replaced or
 * removed are handed to AdPool.recycle.
 */
package unnamed

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * Banner 广告控制器，负责请求、展示和重试策略。
 */
class BannerAdController(
    fragment: Fragment,
    private val container: FrameLayout,
    private val config: AppSessionRepository,
    private val slotId: String,
    private val isEnabled: () -> Boolean,
    private val onDismiss: () -> Unit,
) {

    companion object {
        private const val TAG = "WeatherBannerAd"
        /**
         * Together with RETRY_DELAY_MS this bounds the wait for the SDK: 20 retries 500 ms apart
         * give up after about 10 seconds.
         */
        private const val MAX_RETRY_COUNT = 20
        private const val RETRY_DELAY_MS = 500L
    }

    /**
     * Weakly held fragment whose view lifecycle and activity are read on each load and result; if
     * it is collected, those paths return early.
     */
    private val activityRef = WeakReference(fragment)
    /**
     * Issues request ids; a result whose id it no longer contains, for example after clear() in
     * reset or removeAd, is recycled instead of shown.
     */
    private val adCache = AdCache()

    /**
     * The ad whose view is in the container; callbacks compare against it by identity so that
     * events from replaced ads are ignored.
     */
    private var currentAd: BannerAd? = null
    private var retryCount = 0
    private var retryScheduled = false
    /**
     * Last width passed to loadAd, reused when the flows re-enable loading; it starts at 0, so
     * that first reload stops at the width check.
     */
    private var lastWidth = 0
    private var destroyed = false

    /**
     * A single shared Runnable, so removeCallbacks can cancel a pending retry.
     */
    private val retryTask = Runnable { retryLoad() }

    init {
        val viewLifecycleOwner = fragment.viewLifecycleOwner
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection restarts whenever the view lifecycle reaches CREATED again, and each
            // emission of either flow rereads isVipCheckPending().
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                config.sessionFlow
                    .combine(config.vipStateFlow) { _, _ -> config.isVipCheckPending() }
                    .collect { enabled ->
                        if (enabled && viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                            // Loads only while the view is at least STARTED; a true value that
                            // arrives earlier is ignored until the next emission.
                            loadAd(lastWidth)
                        } else if (!enabled) {
                            // A false value tears down the shown ad, any pending retry and results
                            // still in flight.
                            reset()
                        }
                    }
            }
        }
    }

    private fun createDislikeCallback(ad: BannerAd): DislikeManager.DislikeListener {
        val controllerRef = WeakReference(this)

        return object : DislikeManager.DislikeListener {
            override fun onShow() {}

            override fun onClose(
                position: Int,
                value: String,
                enforce: Boolean,
            ) {
                Log.d(TAG, "Banner 已关闭：position=$position, value=$value")

                val controller = controllerRef.get() ?: return
                // Ignores dismissals from an ad that was already replaced or removed.
                if (controller.currentAd !== ad) return

                // The owner is told before the view is removed and the ad recycled.
                controller.onDismiss()
                controller.removeAd(ad)
            }

            override fun onCancel() {}
        }
    }

    private fun createInteractionListener(ad: BannerAd): BannerAd.InteractionListener {
        val controllerRef = WeakReference(this)

        return object : BannerAd.InteractionListener {
            override fun onRenderSuccess(
                view: View,
                width: Float,
                height: Float,
            ) {
                Log.d(TAG, "Banner 渲染成功：width=$width, height=$height")
            }

            override fun onRenderFailure(
                view: View,
                msg: String,
                code: Int,
            ) {
                Log.e(TAG, "Banner 渲染失败：code=$code, message=$msg")
                controllerRef.get()?.removeAd(ad)
            }

            override fun onAdClicked(
                view: View,
                interactionType: Int,
            ) {
                Log.d(TAG, "Banner 被点击")
            }

            override fun onAdShow(
                view: View,
                interactionType: Int,
            ) {
                Log.d(TAG, "Banner 展示成功")
            }
        }
    }

    private fun createLoadCallback(id: Long): AdLoader.LoadListener {
        val controllerRef = WeakReference(this)
        // Results are posted to the main looper so that handling, which touches views and
        // controller state, runs on the main thread.
        val handler = Handler(Looper.getMainLooper())

        return object : AdLoader.LoadListener {
            override fun onError(
                code: Int,
                message: String,
            ) {
                handler.post {
                    controllerRef.get()?.handleLoadError(id, code, message)
                }
            }

            override fun onSuccess(ads: MutableList<BannerAd>) {
                handler.post {
                    val controller = controllerRef.get()
                    if (controller == null) {
                        // With the controller collected nothing can show these ads, so they go
                        // back to the pool.
                        ads.forEach { ad -> AdPool.recycle(ad) }
                        return@post
                    }
                    controller.handleLoadSuccess(id, ads)
                }
            }
        }
    }

    private fun handleLoadError(
        id: Long,
        code: Int,
        message: String?,
    ) {
        // Errors for ids no longer tracked, for example after reset, are ignored.
        if (!adCache.contains(id)) return
        Log.e(TAG, "Banner 加载失败：code=$code, message=$message")
        adCache.release(id)
    }

    private fun handleLoadSuccess(
        id: Long,
        ads: List<BannerAd>,
    ) {
        if (!adCache.contains(id)) {
            ads.forEach { ad -> AdPool.recycle(ad) }
            return
        }

        // The checks run in this order: destroyed or disabled, then fragment view not STARTED,
        // then an empty list, then a finishing activity. Each check recycles what it holds and
        // releases the id.
        if (destroyed || !config.isVipCheckPending() || !isEnabled()) {
            ads.forEach { ad -> AdPool.recycle(ad) }
            adCache.release(id)
            return
        }

        val viewLifecycle = activityRef.get()?.viewLifecycleOwner
        if (viewLifecycle == null || !viewLifecycle.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            ads.forEach { ad -> AdPool.recycle(ad) }
            adCache.release(id)
            return
        }

        val ad = ads.firstOrNull()
        if (ad == null) {
            Log.w(TAG, "Banner 请求成功，但广告列表为空")
            adCache.release(id)
            return
        }

        // Only the first ad is used; if three come back, the second and third are recycled here.
        ads.drop(1).forEach { AdPool.recycle(it) }

        val activity = activityRef.get()?.activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            AdPool.recycle(ad)
            adCache.release(id)
            return
        }

        Log.d(TAG, "Banner 加载成功，返回 ${ads.size} 条广告")
        showAd(activity, ad, id)
    }

    fun loadAd(width: Int) {
        // lastWidth is stored even when the call then does nothing, so a later flow-triggered
        // reload uses it.
        if (destroyed) return

        lastWidth = width
        if (!config.isVipCheckPending() || !isEnabled() || width <= 0) return
        // If the SDK is not ready, scheduleRetry later calls loadAd again with the container's
        // current width rather than lastWidth.
        if (!AdSdk.isReady()) {
            scheduleRetry()
            return
        }

        // The SDK is ready, so any pending retry is cancelled and the retry budget starts over.
        container.removeCallbacks(retryTask)
        retryCount = 0
        retryScheduled = false

        val activity = activityRef.get()?.activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) return

        // A null id means no request is made.
        val id = adCache.nextId() ?: return
        // The height is half the width, and both are divided by density, so 1080 px at density 3.0
        // gives an accepted size of 360 by 180.
        val imageHeight = (width / 2.0f).roundToInt()
        val density = container.resources.displayMetrics.density
        val slot =
            AdSlotConfig
                .Builder()
                .setSlotId(slotId)
                .setAcceptedSize(width / density, imageHeight / density)
                .build()

        try {
            AdSdk
                .getAdManager()
                .createAdNative(container.context.applicationContext)
                .loadBannerExpressAd(
                    slot,
                    createLoadCallback(id),
                )
        } catch (e: Exception) {
            // A request that throws frees its id so the cache stops tracking it.
            adCache.release(id)
            Log.w(TAG, "Banner 请求失败", e)
        }
    }

    private fun removeAd(ad: BannerAd) {
        if (currentAd !== ad) return
        // After destruction, reset() has already emptied and hidden the container.
        if (!destroyed) {
            container.removeAllViews()
            container.visibility = View.GONE
        }
        currentAd = null
        // Clearing the cache drops the results of any request still in flight.
        adCache.clear()
        AdPool.recycle(ad)
    }

    private fun reset() {
        // Clearing the cache first makes late load results fail the contains check, so they are
        // recycled.
        adCache.clear()
        retryScheduled = false
        retryCount = 0
        container.removeCallbacks(retryTask)
        container.removeAllViews()
        container.visibility = View.GONE
        currentAd?.let { AdPool.recycle(it) }
        currentAd = null
    }

    private fun retryLoad() {
        retryScheduled = false
        loadAd(container.width)
    }

    private fun scheduleRetry() {
        // If a retry is already pending or the limit is reached, nothing new is posted; only the
        // limit case logs.
        if (retryScheduled || retryCount >= MAX_RETRY_COUNT) {
            if (retryCount >= MAX_RETRY_COUNT) {
                Log.e(TAG, "等待 SDK 就绪超时，未请求 Banner 广告")
            }
            return
        }

        retryCount++
        retryScheduled = true
        // retryCount goes back to zero only in loadAd once the SDK is ready, or in reset.
        container.postDelayed(retryTask, RETRY_DELAY_MS)
    }

    private fun showAd(
        activity: Activity,
        ad: BannerAd,
        id: Long,
    ) {
        if (destroyed) {
            AdPool.recycle(ad)
            return
        }
        if (!config.isVipCheckPending()) {
            AdPool.recycle(ad)
            adCache.release(id)
            return
        }

        // An ad without a mediation manager is treated as ready.
        val isReady = ad.mediationManager?.isReady ?: true
        if (!isReady) {
            Log.w(TAG, "Banner 已加载但尚不可展示")
            AdPool.recycle(ad)
            adCache.release(id)
            return
        }

        // The previous ad is recycled before the new one takes its place.
        currentAd?.let { AdPool.recycle(it) }
        currentAd = ad

        try {
            ad.setExpressInteractionListener(createInteractionListener(ad))
            ad.setDislikeCallback(activity, createDislikeCallback(ad))

            // Stops if setting the listeners led to this ad being removed or replaced.
            if (currentAd !== ad) return

            val expressAdView = ad.expressAdView
            if (expressAdView == null) {
                Log.e(TAG, "Banner 展示失败：expressAdView 为空")
                removeAd(ad)
                return
            }

            container.removeAllViews()
            container.addView(expressAdView)
            container.visibility = View.VISIBLE
        } catch (e: Exception) {
            Log.w(TAG, "Banner 展示失败", e)
            removeAd(ad)
        }
    }

    fun markDestroyed() {
        // The flag is set before reset, so loads and results arriving afterward show nothing.
        destroyed = true
        reset()
    }
}
