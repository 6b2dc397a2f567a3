/*
 * Packs the drone IDs, ASTM devices and RID data into one RemoteDevicesApiModel and emits it on
 * safeSkyWebSocketMsg. Subscribers get all three lists together, and the caller suspends while the
 * emit is suspended.
 */
package com.welvefen.safesky.core.network

import com.welvefen.safesky.core.model.apimodel.DroneIdApiModel
import com.welvefen.safesky.core.model.apimodel.RemoteDevicesApiModel
import com.welvefen.safesky.core.model.apimodel.RidDataApiModel
import com.welvefen.safesky.core.model.apimodel.astmdevice.AstmDeviceApiModel

internal suspend fun SsfNetwork.emitSafeSkyMessage(mqttDroneId: List<DroneIdApiModel>, astmDevices: List<AstmDeviceApiModel>, ridData: List<RidDataApiModel> ) {
    safeSkyWebSocketMsg.emit(RemoteDevicesApiModel(mqttDroneId, astmDevices, ridData))
}
