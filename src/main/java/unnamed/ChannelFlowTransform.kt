/*
 * Runs a suspend transform once for each value of an upstream flow and hands it the downstream
 * emitter. Each value gets its own job in the scope opened by withScope. Before a new job starts,
 * the previous one is given a SupersededError through invokeOnCompletion and then joined, so only
 * one transform runs at a time.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

internal class ChannelFlowTransform<S, T>(
    private val transform: suspend (ValueEmitter<T>, S) -> Unit,
    flow: Flow<S>,
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = -2,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND
) : FlowWithContext<S, T>(flow, context, capacity, onBufferOverflow) {

    /**
     * Fusing keeps the same transform and upstream but uses the new context, capacity and overflow
     * policy, and it returns a new instance.
     */
    override fun fuse(
        context: CoroutineContext,
        capacity: Int,
        onBufferOverflow: BufferOverflow
    ): FlowBase<T> = ChannelFlowTransform(transform, flow, context, capacity, onBufferOverflow)

    override suspend fun collectInternal(collector: ValueEmitter<T>) {
        withScope {
            // Shared across emit calls so each value can wait on the one before it; it is null
            // until the first value arrives.
            var previousEmission: Job2? = null
            val newEmitter = object : ValueEmitter<S> {
                override suspend fun emit(value: S) {
                    // Finish with the previous emission before starting the next one
                    previousEmission?.apply {
                        invokeOnCompletion(SupersededError())
                        join()
                    }
                    // Start the transform of this value undispatched in the surrounding scope
                    previousEmission = startJob(start = StartMode.UNDISPATCHED) { transform(collector, value) }
                }
            }
            // Run the upstream
            flow.collect(newEmitter)
        }
    }
}
