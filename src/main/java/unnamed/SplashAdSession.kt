package unnamed

import android.content.Context
import android.view.ViewGroup

/**
 * The cold-start splash ad attempt of AppLaunchFragment, run by a [HotStartSession]: [onDelayExpired]
 * fires once an ad is ready to show, [onFinish] once the attempt ends.
 */
class SplashAdSession(
    context: Context,
    timeoutMilliseconds: Long,
    displayDelayMilliseconds: Long,
    onDelayExpired: () -> Unit,
    private val onFinish: (String) -> Unit,
) {
    private var finished = false
    private val session = HotStartSession(
        context,
        timeoutMilliseconds,
        displayDelayMilliseconds,
        { onDelayExpired() },
        { reason -> if (!finished) { finished = true; onFinish(reason) } },
    )

    private var started = false

    /** True from the first request until the attempt ends. */
    val isInProgress: Boolean
        get() = started && !finished

    fun showPrivacyPolicy() {
        if (finished) return
        started = true
        session.start()
    }

    fun onContainerLaidOut(width: Int, height: Int) = session.setSize(width, height)

    fun showRequestedSplash(container: ViewGroup): Boolean = session.showIn(container)

    fun show() = session.onVisible()

    fun hide() = session.cancelTimers()

    fun finish() {
        finished = true
        session.release()
    }
}
