package unnamed

/**
 * Decides whether this cold start may wait for a splash ad at all. The VIP gate is checked
 * separately (AppSessionRepository.isVipCheckPending).
 */
interface SplashAdLaunchPolicy {
    fun isEligible(): Boolean
}

class SplashAdLaunchPolicyImpl : SplashAdLaunchPolicy {
    override fun isEligible(): Boolean = true
}
