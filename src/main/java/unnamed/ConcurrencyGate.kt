/*
 * Caps how many suspending actions run at once: up to four foreground actions, while standard
 * actions first take one of two standard permits and then a foreground permit, so at most two run
 * and they share the four foreground slots. The nested finally blocks release permits in reverse
 * order.
 */
package unnamed

import kotlinx.coroutines.sync.Semaphore
import unnamed.RequestPriority as FetchPriority

class ConcurrencyGate {
    private val foregroundSemaphore = Semaphore(4)
    private val standardSemaphore = Semaphore(2)

    suspend fun <T> withPermit(priority: FetchPriority, action: suspend () -> T): T {
        return when(priority) {
            FetchPriority.Foreground -> {
                foregroundSemaphore.acquire()
                try {
                    action()
                } finally {
                    foregroundSemaphore.release()
                }
            }
            FetchPriority.Standard -> {
                // Standard work also holds a foreground permit while it runs.
                standardSemaphore.acquire()
                try {
                    foregroundSemaphore.acquire()
                    try {
                        action()
                    } finally {
                        foregroundSemaphore.release()
                    }
                } finally {
                    standardSemaphore.release()
                }
            }
        }
    }
}
