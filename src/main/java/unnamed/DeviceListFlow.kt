/*
 * Wraps the upstream flow so each collect passes messages through DeviceListCollector before they
 * reach the caller's collector.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class DeviceListFlow(
    private val upstream: Flow<Any?>,
    private val manager: AircraftScanManager
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) = upstream.collect(
        DeviceListCollector(collector, manager)
    )
}
