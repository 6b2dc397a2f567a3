/*
 * Runs produce with the emitter wrapped in a SafeFlowCollector bound to the caller's coroutine
 * context, and releases that wrapper even if produce throws.
 */
package unnamed

import kotlin.coroutines.coroutineContext

internal abstract class AbstractCollector : Flow {
    final override suspend fun collect(collector: ValueEmitter) {
        val safeCollector = SafeFlowCollector(collector, coroutineContext)
        try {
            produce(safeCollector)
        } finally {
            safeCollector.releaseIntercepted()
        }
    }

    abstract suspend fun produce(collector: ValueEmitter)
}
