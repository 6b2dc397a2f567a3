/*
 * Snapshots the aircraft cache's current entries into a list and passes it, with the shared
 * aircraft map, to sendAircraftMap.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

internal class CollectDronesLambda(
    private val manager: AircraftScanManager
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val values = manager.aircraftCache.currentAircrafts().values.toList()
        val aircraftMap = manager.aircraftMap

        manager.sendAircraftMap(values, aircraftMap)
    }
}
