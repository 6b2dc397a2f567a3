/*
 * Groups counts of drones, receivers and drone IDs into one value.
 */
package com.welvefen.safesky.core.model.datamodel

data class DeviceCount(
    val droneCount: Int,
    val receiverCount:Int,
    val droneIDCount:Int
)
