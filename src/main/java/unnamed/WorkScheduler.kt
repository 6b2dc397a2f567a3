/*
 * Lets callers ask for sync work to be queued.
 */
package unnamed

interface WorkScheduler {
    fun enqueueSync()
}
