package unnamed

/**
 * A time budget on a monotonic clock. Before start, the remaining time is unknown (null).
 */
class ElapsedTimeout(private val timeoutMillis: Long) {
    private var startedAt: Long? = null

    /** Only the first call starts the budget; later calls keep it. */
    fun start(now: Long) {
        if (startedAt == null) startedAt = now
    }

    fun remainingAt(now: Long): Long? {
        val start = startedAt ?: return null
        return (timeoutMillis - (now - start)).coerceAtLeast(0L)
    }

    fun remainingMillis(now: Long): Long? = remainingAt(now)

    fun hasElapsed(now: Long): Boolean = remainingAt(now) == 0L

    fun isExpired(now: Long): Boolean = hasElapsed(now)
}
