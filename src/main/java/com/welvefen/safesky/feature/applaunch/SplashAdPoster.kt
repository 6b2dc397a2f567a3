/*
 * Runnable queued on the ad container that shows the ad there while the VIP check is pending, or
 * otherwise finishes the activity.
 */
package com.welvefen.safesky.feature.applaunch

internal class SplashAdPoster(
    private val activity: HotStartSplashAdActivity,
): Runnable {

    override fun run() {
        if (activity.appRepo.isVipCheckPending()) {
            activity.adManager?.showIn(activity.binding!!.adContainer)
        } else {
            activity.finishWithTransition()
        }
    }

}
