/*
 * Suspends the calling coroutine for a given time, rounding Durations up to whole milliseconds.
 * The wait goes to the dispatcher's DelayScheduler when it has one, otherwise to
 * DefaultDelayProvider.
 */
package unnamed

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

@Suppress("FunctionName")
abstract class CoroutineDelays {

    companion object {

        @JvmStatic
        suspend fun delay(duration: Duration) =
            delayMillis(toMillisCeil(duration))

        @JvmStatic
        suspend fun delayMillis(timeMillis: Long) {
            // Zero or negative waits return without suspending.
            if (timeMillis <= 0) return // don't delay
            suspendCancellableCoroutine { cont: CancellableContinuation<Unit> ->
                // if timeMillis == Long.MAX_VALUE then just wait forever like awaitCancellation, don't schedule.
                if (timeMillis < Long.MAX_VALUE) {
                    findDelay(cont.context).scheduleResume(timeMillis, cont)
                }
            }
        }


        @JvmStatic
        fun findDelay(context: CoroutineContext): DelayScheduler =
            context[ContinuationInterceptor] as? DelayScheduler ?: DefaultDelayProvider.get()


        @JvmStatic
        fun toMillisCeil(duration: Duration): Long {
            if (duration.isPositive()) {
                // Adding 999,999 ns rounds up: 1.5 ms becomes 2, 1 ns becomes 1, and exactly 2 ms
                // stays 2. An infinite Duration gives Long.MAX_VALUE, which delayMillis treats as
                // waiting until cancellation.
                val duration0 = duration + 999_999L.toDuration(DurationUnit.NANOSECONDS)
                return duration0.inWholeMilliseconds
            } else if (!duration.isPositive()) {
                return 0L
            } else {
                Unreachable.throwError()
                return 0L
            }
        }

    }
}
