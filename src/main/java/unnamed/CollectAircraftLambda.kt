/*
 * Snapshots the location holder's aircraft into a list and hands it, with the shared aircraft map,
 * to sendOidAircraft.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

internal class CollectAircraftLambda(
    private val manager: AircraftScanManager
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val flightAircrafts = manager.locationHolder.aircrafts.values.toList()
        val aircraftMap = manager.aircraftMap
        manager.sendOidAircraft(flightAircrafts, aircraftMap)
    }
}
