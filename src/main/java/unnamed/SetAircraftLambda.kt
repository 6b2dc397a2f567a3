/*
 * Builds a RidAircraft from the given aircraft object and stores it in the shared reference,
 * replacing any earlier value.
 */
package unnamed

import com.welvefen.safesky.core.model.rid.AircraftObject
import com.welvefen.safesky.core.model.rid.RidAircraft
import kotlin.jvm.internal.Ref

class SetAircraftLambda(
    private val ref: Ref.ObjectRef<RidAircraft?>,
    private val aircraft: AircraftObject
) {
    suspend fun invoke() {
        ref.element = RidAircraft.createFrom(aircraft)
    }

}
