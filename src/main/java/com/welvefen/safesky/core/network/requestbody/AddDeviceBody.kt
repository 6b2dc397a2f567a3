/*
 * Holds a device's required serial number and type plus optional details, position, height and
 * name.
 */
package com.welvefen.safesky.core.network.requestbody

data class AddDeviceBody(
    val sn: String,
    val deviceType: Int,
    val details: String?,
    val longitude: Double?,
    val latitude: Double?,
    val height: Double?,
    val deviceName: String?,
)
