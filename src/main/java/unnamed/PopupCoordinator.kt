package unnamed

import android.os.Handler
import android.os.Looper

/**
 * A host whose start-up popups (update sheet, picture popup, ad-free offer) go through one queue.
 */
interface PopupCoordinatorHost {
    val popupCoordinator: PopupCoordinator
}

/**
 * Shows queued popups one at a time, on the main thread, while [canShowPopup] allows it and no
 * permission request is on screen. A request with the same tag replaces the queued one.
 */
class PopupCoordinator(private val canShowPopup: () -> Boolean) {

    /**
     * [show] gets the callback to report the popup's dismissal and returns whether it is shown.
     */
    class Request(
        val tag: String,
        val delayMs: Long = 0,
        val canShow: () -> Boolean = { true },
        val show: (onDismiss: () -> Unit) -> Boolean,
    )

    private val handler = Handler(Looper.getMainLooper())
    private val queue = ArrayDeque<Request>()
    private var activeTag: String? = null
    private var permissionHold = false
    private var pendingShow: Runnable? = null

    fun enqueue(request: Request) {
        queue.removeAll { it.tag == request.tag }
        queue.addLast(request)
        tryShowNext()
    }

    fun tryShowNext() {
        if (activeTag != null || permissionHold || pendingShow != null || !canShowPopup()) return
        val next = queue.firstOrNull { it.canShow() } ?: return
        val showRunnable = Runnable {
            pendingShow = null
            // Conditions are checked again, since they may have changed during the delay.
            if (activeTag != null || permissionHold || !canShowPopup() || !next.canShow() || next !in queue) {
                tryShowNext()
                return@Runnable
            }
            queue.remove(next)
            activeTag = next.tag
            if (!next.show { onPopupDismissed(next.tag) }) {
                activeTag = null
                tryShowNext()
            }
        }
        pendingShow = showRunnable
        if (next.delayMs > 0) handler.postDelayed(showRunnable, next.delayMs) else showRunnable.run()
    }

    /** Drops queued requests with [key] as their tag; one already showing is left alone. */
    fun removeAllByKey(key: String) {
        queue.removeAll { it.tag == key }
    }

    fun onPopupDismissed(tag: String) {
        if (activeTag == tag) activeTag = null
        tryShowNext()
    }

    fun hasActivePopup(): Boolean = activeTag != null

    fun holdForPermissionRequest() {
        permissionHold = true
    }

    fun releasePermissionHold() {
        permissionHold = false
        tryShowNext()
    }
}
