/*
 * Request body whose seven mutable fields default to empty or zero, so it can be built empty.
 */
package com.welvefen.safesky.core.network.requestbody

data class DroneTagBody(
    var sn: String = "",
    var droneName: String = "",
    var userId: Int = 0,
    var uasId: String = "",
    var uaType: Int = 0,
    var idType: Int = 0,
    var operatorId: String = ""
)
