/*
 * Says whether the controller position is the take-off point or the live remote station.
 */
package com.welvefen.safesky.core.model.oid

enum class RcLocationType(val description: String) {
    Unknown("未知"),
    TakeOff("起飞点位置"),
    Dynamic("遥控站位置")
}
