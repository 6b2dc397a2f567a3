/*
 * Three drone categories, with Unknown as the catch-all value.
 */
package com.welvefen.safesky.core.model

enum class DroneType {
    Unknown,
    DroneID,
    AstmDevice
}
