/*
 * Shows at most one request at a time, choosing from a queue on the main looper. enqueue, cancel,
 * resume and refresh all go through scheduleProcessing, which keeps at most one showNext posted.
 * showNext picks the highest-priority request that can show, marks its key active, and hands it a
 * callback that cancels it. pause and resume nest by count, and the enabled lambda also gates
 * showing.
 */
package unnamed

import android.os.Handler
import android.os.Looper

class RequestQueue(val enabled: () -> Boolean) {

    data class Request(
        val key: String,
        val priority: Int,
        val canShow: () -> Boolean = { true },
        val show: (() -> Unit) -> Boolean
    )

    private data class EnqueuedRequest(
        val request: Request,
        val sequence: Long
    )

    companion object

    /**
     * Key of the request being shown, or null; only cancel on that key, or a failed show, clears
     * it.
     */
    var activeKey: String? = null
    private val queue = mutableListOf<EnqueuedRequest>()
    private var nextSequence = 0L
    private var pauseCount = 0
    private val handler = Handler(Looper.getMainLooper())
    /**
     * True between posting and running showNext, so repeated schedule calls post only once.
     */
    private var posted = false

    fun isPaused() = pauseCount > 0

    fun pause() {
        pauseCount++
    }

    fun resume() {
        if (pauseCount > 0) {
            pauseCount--
        }
        scheduleProcessing()
    }

    fun removeAllByKey(key: String) {
        queue.removeAll { it.request.key == key }
    }

    fun cancel(key: String) {
        if (activeKey == key) {
            activeKey = null
        } else {
            queue.removeAll { it.request.key == key }
        }
        scheduleProcessing()
    }

    fun refresh() {
        scheduleProcessing()
    }

    fun enqueue(request: Request, force: Boolean = false) {
        // With force, an active key may be queued again, but a key already waiting is never added
        // twice.
        if (!force && activeKey == request.key) return
        if (queue.any { it.request.key == request.key }) return
        queue.add(EnqueuedRequest(request, nextSequence++))
        scheduleProcessing()
    }

    private fun scheduleProcessing() {
        // An empty queue posts nothing, so cancelling the active key shows nothing more until
        // something is enqueued.
        if (posted || queue.isEmpty()) return
        posted = true
        handler.post {
            posted = false
            showNext()
        }
    }

    private fun showNext() {
        if (activeKey != null) return
        if (pauseCount > 0) return
        if (!enabled()) return
        // Highest priority first; among equal priorities, the earliest enqueued.
        val next = queue
            .withIndex()
            .filter { it.value.request.canShow() }
            .sortedWith(
                compareByDescending<IndexedValue<EnqueuedRequest>> { it.value.request.priority }
                    .thenBy { it.value.sequence }
            )
            .firstOrNull()
            ?: return
        // next.index is the position in the unfiltered queue, so removeAt takes the chosen entry;
        // entries (priority 1, seq 0), (3, 1), (3, 2) pick index 1.
        val request = queue.removeAt(next.index).request
        activeKey = request.key
        // The callback cancels this key, freeing the slot and scheduling the next; a false return
        // drops the request without re-queuing it.
        val shown = request.show {
            cancel(request.key)
        }
        if (shown) return
        if (activeKey == request.key) {
            activeKey = null
        }
        scheduleProcessing()
    }
}
