/*
 * Merges several flows into one collector. Each source runs in its own child coroutine and sends
 * indexed values into a shared bounded channel. The receiving loop keeps the newest value per
 * source and calls transform once every source has produced at least one value. It ends when the
 * last source finishes and closes the channel.
 */
package unnamed

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

@Suppress("UNCHECKED_CAST")
internal suspend fun <R, T> FlowCollector<R>.combine(
    flows: Array<out Flow<T>>,
    arrayFactory: () -> Array<T?>?,
    transform: suspend FlowCollector<R>.(Array<T>) -> Unit,
) {
    coroutineScope {
        val size = flows.size
        // With no sources, transform is never called.
        if (size == 0) return@coroutineScope
        val latestValues = arrayOfNulls<Any>(size)
        latestValues.fill(Markers.UNINITIALIZED)
        // Capacity equals the source count, so a sender suspends once that many values are
        // waiting.
        val resultChannel = Channel<IndexedValue<Any?>>(size)
        val nonClosed = AtomicInteger(size)
        var remainingAbsentValues = size
        for (i in 0 until size) {
            launch {
                try {
                    flows[i].collect { value ->
                        resultChannel.send(IndexedValue(i, value))
                        yield()
                    }
                } finally {
                    // The last source to finish closes the channel
                    if (nonClosed.decrementAndGet() == 0) {
                        resultChannel.close()
                    }
                }
            }
        }
        // Epoch of the last value taken from each source; a round stops when a source repeats
        val lastReceivedEpoch = ByteArray(size)
        var currentEpoch: Byte = 0
        while (true) {
            ++currentEpoch
            var element = resultChannel.receiveCatching().getOrNull() ?: break
            // Drains ready values without suspending. For example, with A1, B1 and A2 waiting, one
            // call gets [A2, B1]: A repeating ends the round, but only after its newest value is
            // stored.
            while (true) {
                val index = element.index
                val previous = latestValues[index]
                latestValues[index] = element.value
                if (previous === Markers.UNINITIALIZED) --remainingAbsentValues
                if (lastReceivedEpoch[index] == currentEpoch) break
                lastReceivedEpoch[index] = currentEpoch
                element = resultChannel.tryReceive().getOrNull() ?: break
            }
            // A source that completes without emitting keeps this above zero, so transform never
            // runs for this call.
            if (remainingAbsentValues == 0) {
                val results = arrayFactory()
                // Without a factory, transform gets the live array, which later rounds overwrite.
                if (results == null) {
                    this@combine.transform(latestValues as Array<T>)
                } else {
                    (latestValues as Array<T?>).copyInto(results)
                    this@combine.transform(results as Array<T>)
                }
            }
        }
    }
}
