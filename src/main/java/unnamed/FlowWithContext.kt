/*
 * Collects an upstream flow, with shortcuts that skip the base class's channel-based collection.
 * When capacity is -3 and the merged context equals the collector's own, collectInternal runs
 * directly in the caller's coroutine. When only the dispatcher is unchanged, it runs undispatched
 * in the merged context. Otherwise, and for every other capacity, FlowBase.collect takes over,
 * which reaches collectInternal through produce. Subclasses supply only collectInternal.
 */
package unnamed

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

abstract class FlowWithContext(
    val flow: Flow,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: BufferOverflow
) : FlowBase(context, capacity, onBufferOverflow) {

    override suspend fun collect(collector: ValueEmitter) {
        // Shortcuts that collect without a channel when the merged context allows it
        if (capacity == -3) {
            val collectContext = coroutineContext
            val collectContextSum = mergeContexts(collectContext, context)
            if (collectContextSum == collectContext) {
                collectInternal(collector)
                return
            }
            // Equal interceptors mean no dispatcher change, so the switch to the merged context
            // can happen without dispatching.
            if (collectContextSum[ContinuationInterceptor] == collectContext[ContinuationInterceptor]) {
                collectWithContext(collector, collectContextSum)
                return
            }
        }
        super.collect(collector)
    }

    override suspend fun produce(scope: SendScope) =
        collectInternal(ScopeEmitter(scope))

    suspend fun collectWithContext(
        collector: ValueEmitter,
        newContext: CoroutineContext
    ): Unit = runUndispatched(newContext, undispatchedCollector(collector, coroutineContext)) {
        collectInternal(it)
    }

    abstract suspend fun collectInternal(collector: ValueEmitter)

    override fun toString(): String = "$flow -> ${super.toString()}"
}
