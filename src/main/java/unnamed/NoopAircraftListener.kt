/*
 * Aircraft listener that ignores each onAircraftAdded callback, doing nothing.
 */
package unnamed

import com.welvefen.safesky.core.model.rid.AircraftObject

class NoopAircraftListener : AircraftReceiver.AircraftListener() {
    override fun onAircraftAdded(aircraft: AircraftObject) = Unit
}
