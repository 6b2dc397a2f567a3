package unnamed

/**
 * Lets only the first of several overlapping callers through, subject to [policy].
 *
 * * When the last pending caller calls [release] with `false`, the given time is recorded and passed to
 *   [policy] on the next [tryAcquire].
 * * When the last pending caller calls [release] with `true`, the next [tryAcquire] fails once.
 */
internal class Throttler(private val policy: ThrottlePolicy = ThrottlePolicy()) {

    private var pendingCount: Int = 0
    private var skipNext: Boolean = false
    private var pendingTime: Long? = null

    /* Only a caller that finds no other pending caller can succeed, and only if no skip is pending and
    [policy] allows it for the recorded release time.*/
    fun tryAcquire(nano: Long): Boolean {
        // A failed acquire still counts as pending, so every tryAcquire needs a matching release.
        val firstPendingCaller = pendingCount == 0
        pendingCount++
        if (!firstPendingCaller) {
            return false
        }

        if (skipNext) {
            skipNext = false
            return false
        }

        val result = policy.isAllowed(pendingTime, nano)
        // A recorded release time is handed to the policy once, then cleared.
        pendingTime = null
        return result
    }

    /* Marks a pending caller as done. If [skip] is true and this was the last pending caller, the next
    acquire fails once; otherwise [nano] is recorded as the release time.*/
    fun release(skip: Boolean, nano: Long) {
        // Extra releases cannot drive the count below zero.
        pendingCount = (pendingCount - 1).coerceAtLeast(0)

        // Only the last pending caller records the result.
        if (pendingCount != 0) {
            return
        }

        // Make the next acquire fail once.
        if (skip) {
            skipNext = true
            return
        }

        pendingTime = nano
    }
}
