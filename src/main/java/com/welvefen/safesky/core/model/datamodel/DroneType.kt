/*
 * Lists the drone kinds the model knows: Unknown, DroneID and AstmDevice.
 */
package com.welvefen.safesky.core.model.datamodel

enum class DroneType {
    Unknown,
    DroneID,
    AstmDevice
}
