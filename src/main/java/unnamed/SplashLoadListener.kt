/*
 * Relays the four splash callbacks of the ad SDK to the hot-start session by posting each one to
 * the handler. The session's methods therefore run on the handler's thread, in the order the
 * callbacks arrived, whatever thread the SDK calls from.
 */
package unnamed

import android.os.Handler

/**
 * Passes the ad SDK's splash callbacks to [session] on the main-looper [handler].
 */
class SplashLoadListener(
    private val session: HotStartSession,
    private val handler: Handler,
) : AdNative.SplashLoadCallback {
    override fun onSplashLoadSuccess(ad: SplashAd) {
        handler.post { session.onAdLoaded(ad) }
    }

    override fun onSplashLoadFail(error: AdError) {
        handler.post { session.onLoadFailed(error) }
    }

    override fun onSplashRenderSuccess(ad: SplashAd) {
        handler.post { session.onRenderSuccess(ad) }
    }

    override fun onSplashRenderFail(ad: SplashAd, error: AdError) {
        handler.post { session.onRenderFailed(ad, error) }
    }
}
