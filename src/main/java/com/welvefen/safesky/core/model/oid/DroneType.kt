/*
 * Unmanned aircraft size classes from micro to large, each with a Chinese label.
 */
package com.welvefen.safesky.core.model.oid

enum class DroneType(val description: String) {
    Unknown("未知"),
    Micro("微型无人驾驶航空器"),

    Lite("轻型无人驾驶航空器"),
    Small("小型无人驾驶航空器"),
    Middle("中型无人驾驶航空器"),
    Large("大型无人驾驶航空器"),
}
