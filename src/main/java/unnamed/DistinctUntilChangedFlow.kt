package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A wrapper around a given [upstream] flow which exposes a flow that emits only the values that are
 * different than the previously emitted value. Two values are treated as equal if their [keySelector]
 * have [areEquivalent].
 *
 * @param upstream The upstream flow to collect from.
 * @param keySelector The function which selects a key for a given value. The emitted value will
 * be compared with the previous value according to the `areEquivalent` function applied to the
 * keys.
 * @param areEquivalent Checks whether two values are equivalent.
 */
internal class DistinctUntilChangedFlow<T, K>(
    private val upstream: Flow<T>,
    private val keySelector: (T) -> K,
    private val areEquivalent: (K, K) -> Boolean
) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        // A sentinel is used instead of null so a null key still counts as a real value, and the
        // first value is always emitted. The state is local to each collect call.
        var previousKey: Any? = FlowSentinel.NO_VALUE
        upstream.collect { value ->
            val key = keySelector(value)
            // The unchecked cast runs only after a real key has been stored. Keys are compared,
            // not values.
            if (previousKey === FlowSentinel.NO_VALUE || !areEquivalent(previousKey as K, key)) {
                previousKey = key
                collector.emit(value)
            }
        }
    }
}
