/*
 * Decides within a time budget whether the splash ad should launch, at most once per controller.
 * awaitAdLaunch waits for repository initialization, then for a blank session token or a non-null
 * eligibility value, then returns true only if isVipCheckPending holds and no ad was shown before.
 */
package unnamed

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Controller for the splash ad flow.
 */
class SplashAdController(
    private val appRepo: AppSessionRepository,
    private val appInitializer: AppInitializer,
    splashAdLaunchEligibility: SplashAdLaunchPolicy,
) : BaseViewModel() {

    /**
     * Evaluated once at construction, not per query.
     */
    private val launchEligible: Boolean = splashAdLaunchEligibility.isEligible()

    val eligibilityFlow = appRepo.vipStateFlow

    private var adShown = false

    val isLaunchEligible: Boolean
        get() = launchEligible


    fun hasActiveSession(): Boolean = appRepo.isVipCheckPending()

    suspend fun awaitAdLaunch(remainingMillis: Long): Boolean {
        // A spent budget, such as 0 or -5, or an earlier launch returns false immediately.
        if (adShown || remainingMillis <= 0L) return false
        return withTimeoutOrNull(remainingMillis) {
            // Wait for app initialization
            appRepo.awaitInitialized()

            // Wait until the session has no token or a result is available
            combine(appRepo.sessionFlow, eligibilityFlow) { session, eligibility ->
                session.token.isBlank() || eligibility != null
            }.first { it }

            // adShown is checked again because the flag may have changed while suspended.
            if (!adShown && appRepo.isVipCheckPending()) {
                adShown = true
                return@withTimeoutOrNull true
            }

            // A timeout yields null from withTimeoutOrNull, which the elvis maps to false.
            false
        } ?: false
    }


    suspend fun initializeApp() {
        appInitializer.initializeSdks()
    }


    suspend fun refreshRepo() {
        appRepo.clearUserData()
    }

    companion object {
        private val TAG = SplashAdController::class.java.simpleName
    }
}
