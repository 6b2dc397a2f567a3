/*
 * Mutable device request body; every field has a default, so a no-argument instance can be built
 * and then filled in.
 */
package com.welvefen.safesky.core.network.requestbody

/**
 * deviceType alone defaults to a nonzero value, 2, and longitude and latitude are stored as
 * whole-number Ints.
 */
data class LabelDeviceBody(
    var id: Int = 0,
    var owner: Int = 0,
    var sn: String = "",
    var manufacturers: String = "",
    var longitude: Int = 0,
    var latitude: Int = 0,
    var deviceName: String = "",
    var deviceType: Int = 2,
    var expirationTime: Int = 0,
    var registerTime: Int = 0,
    var liveEnabled: Int = 0,
    var useEmqx: Int = 0,
    var ownerType: Int = 0,
    var droneType: Int = 0,
    var productCategory: Int = 0,
    var productType: String = "",
    var isBloLevel: Int = 0,
    var droneWeight: Int = 0,
    var dronePayloadWeight: Int = 0,
    var totalOnlineTime: Int = 0,
    var locationText: String = "",
    var droneDeviceId: Int = 0
)
