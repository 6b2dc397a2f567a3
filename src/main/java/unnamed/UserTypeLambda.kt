/*
 * Forwards to the emitter an empty flow for Guest users, otherwise wsService drone messages
 * converted through DeviceListFlow.
 */
package unnamed

import com.welvefen.safesky.core.model.UserType
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow

internal class UserTypeLambda(
    private val manager: AircraftScanManager
) {
    // Guests receive no remote devices.
    suspend operator fun invoke(emitter: FlowCollector<Any?>, userType: UserType) {
        val innerFlow = if (userType == UserType.Guest) {
            emptyFlow<Any?>()
        } else {
            DeviceListFlow(
                manager.wsService.safeSkyWsDroneMsg,
                manager
            )
        }
        // Returns immediately for Guest; otherwise suspends while the drone-message flow keeps
        // emitting.
        emitter.emitAll(innerFlow)
    }
}
