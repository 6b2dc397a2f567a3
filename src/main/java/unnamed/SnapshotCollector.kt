package unnamed

class SnapshotCollector(private val viewModel: DroneViewModel) : o92<Any?> {
    override suspend fun emit(value: Any?) {
        // Null passes the cast. A non-List value throws ClassCastException, and element types are
        // not checked.
        publishSnapshot(value as List<Aircraft>?)
    }

    suspend fun publishSnapshot(traffic: List<Aircraft>?) {
        val stateFlow = viewModel.stateFlow
        // lastRefresh is stamped on every emission, even for a null or unchanged list.
        do {
            val value = stateFlow.value
        } while (!stateFlow.e(value, value.copy(
            trafficList = traffic,
            lastRefresh = System.currentTimeMillis()
        )))
    }
}
