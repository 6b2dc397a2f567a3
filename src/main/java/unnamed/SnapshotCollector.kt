/*
 * Receives each emission of the aircraft channel flow and writes it into the view model's state.
 * It stores the list as aircrafts, with a null list stored as empty, and the current wall-clock
 * time as lastRefresh.
 */
package unnamed

import com.welvefen.safesky.core.model.BaseAircraft
import kotlinx.coroutines.flow.FlowCollector

class SnapshotCollector(private val viewModel: DroneViewModel) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // A value that isn't a List throws ClassCastException here.
        publishSnapshot(value as List<BaseAircraft>?)
    }

    suspend fun publishSnapshot(traffic: List<BaseAircraft>?) {
        val stateFlow = viewModel.stateFlow
        do {
            val value = stateFlow.value
        } while (!stateFlow.compareAndSet(value, value.copy(
            aircrafts = traffic ?: emptyList(),
            lastRefresh = System.currentTimeMillis()
        )))
    }
}
