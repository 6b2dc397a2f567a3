package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class PeriodicUpdateLambda(
    private val scope: CoroutineScope,
    private val manager: AircraftScanManager
) {

    // Refreshes both aircraft sources, then publishes the list ordered by first sighting, once per second.
    suspend operator fun invoke() {
        while (this.scope.isActive) {
            // The OID source (CollectDronesLambda) stays out of the build until its frame parser exists.
            val outJob = scope.async { CollectAircraftLambda(manager).invoke(this) }

            awaitAll(outJob)
            manager.bleChannelState.emit(
                manager.aircraftMap.values.toList().sortedWith(
                    FirstSeenComparator()
                )
            )
            // Cancelling the scope ends the loop, and delay also throws on cancellation.
            delay(1000L)
        }
    }
}
