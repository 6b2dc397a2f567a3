/*
 * Groups three lists of remote device records into one value, one list per record type.
 */
package com.welvefen.safesky.core.model.apimodel

import com.welvefen.safesky.core.model.apimodel.astmdevice.AstmDeviceApiModel

/**
 * Each list defaults to empty, so Kotlin callers may pass only the lists they have.
 */
data class RemoteDevicesApiModel(
    val droneIdApiModelList: List<DroneIdApiModel>  = emptyList(),
    val astmDeviceApiModelList: List<AstmDeviceApiModel>  = emptyList(),
    val ridDataApiModelList: List<RidDataApiModel>  = emptyList(),
)
