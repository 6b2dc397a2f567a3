package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeoutOrNull

/** Runs a weather load with a time limit; false when it did not finish in time. */
object IoDispatch {
    private const val TIMEOUT_MS = 60_000L

    suspend fun tryRun(block: suspend CoroutineScope.() -> Unit): Boolean =
        withTimeoutOrNull(TIMEOUT_MS) {
            block()
            true
        } ?: false
}
