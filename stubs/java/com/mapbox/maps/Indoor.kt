// Stand-in for the Mapbox Maps SDK (not served here): only the members this app calls. The
// stand-in styles carry no indoor data, so the floor list stays as set.
package com.mapbox.maps

import com.mapbox.common.Cancelable
import java.util.concurrent.CopyOnWriteArrayList

class IndoorFloor(val id: String, val name: String)

class IndoorState(val floors: List<IndoorFloor>, val selectedFloorId: String?)

class IndoorManager internal constructor() {
    private val callbacks = CopyOnWriteArrayList<OnIndoorUpdatedCallback>()
    private var state = IndoorState(emptyList(), null)

    /** Selects a known floor, or clears the selection with null; subscribers hear of a change. */
    fun selectFloor(floorId: String?) {
        if (floorId != null && state.floors.none { it.id == floorId }) return
        if (floorId == state.selectedFloorId) return
        update(IndoorState(state.floors, floorId))
    }

    fun subscribeOnIndoorUpdated(callback: OnIndoorUpdatedCallback): Cancelable {
        callbacks.add(callback)
        return Cancelable { callbacks.remove(callback) }
    }

    private fun update(newState: IndoorState) {
        state = newState
        callbacks.forEach { it.onIndoorUpdated(newState) }
    }

    interface OnIndoorUpdatedCallback {
        fun onIndoorUpdated(state: IndoorState)
    }
}
