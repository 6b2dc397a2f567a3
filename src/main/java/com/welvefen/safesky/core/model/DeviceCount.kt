/*
 * Plain value holder for three separate device counts.
 */
package com.welvefen.safesky.core.model

data class DeviceCount(
    val droneCount: Int,
    val receiverCount: Int,
    val droneIDCount: Int
)
