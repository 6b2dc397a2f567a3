/*
 * Holds a DroneIdApiModel list that defaults to empty when constructed in Kotlin without an
 * argument.
 */
package com.welvefen.safesky.core.model.apimodel

data class AliCloudDevicesApiModel (
    val droneIdApiModelList: List<DroneIdApiModel> = emptyList()
)
