package unnamed

/**
 * Hands a rendered hot-start session from HotStartSplashAdController to HotStartSplashAdActivity.
 */
class SplashAdPresenter {
    private var session: HotStartSession? = null

    fun show(readySession: HotStartSession) {
        session?.takeIf { it !== readySession }?.release()
        session = readySession
    }

    /** The host takes the session over; the presenter keeps no reference. */
    fun getSession(): HotStartSession? = session.also { session = null }

    fun dismiss() {
        session?.release()
        session = null
    }
}
