/*
 * Turns each remote-devices message from the upstream flow into one combined list of converted
 * models and forwards it downstream.
 */
package unnamed

import com.welvefen.safesky.core.model.apimodel.RemoteDevicesApiModel
import kotlinx.coroutines.flow.FlowCollector

internal class DeviceListCollector(
    private val emitter: FlowCollector<Any?>,
    private val manager: AircraftScanManager
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        val ssfDroneMsg = value as RemoteDevicesApiModel
        val droneIdModels = manager.convertDroneIdModels(ssfDroneMsg.droneIdApiModelList)
        val ridModels = manager.convertRidDataModels(ssfDroneMsg.ridDataApiModelList)
        // RID models come first, then drone-ID models, and the downstream emitter receives one
        // list per message.
        val compositeList = ArrayList<Any?>()
        compositeList.addAll(ridModels)
        compositeList.addAll(droneIdModels)
        return this.emitter.emit(compositeList)
    }
}
