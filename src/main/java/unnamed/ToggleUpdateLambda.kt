/*
 * Runs the per-second update loop when shouldSend is true, otherwise completes at once through an
 * empty flow.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow

internal class ToggleUpdateLambda(
    private val scope: CoroutineScope,
    private val manager: AircraftScanManager
) {
    suspend operator fun invoke(emitter: FlowCollector<Any?>, shouldSend: Boolean) {
        val innerFlow = if (shouldSend) {
            // The loop publishes to bleChannelState, not this flow, so emitAll suspends until the
            // scope stops.
            flow<Any?> { PeriodicUpdateLambda(scope, manager).invoke() }
        } else emptyFlow<Any?>()
        emitter.emitAll(innerFlow)
    }
}
