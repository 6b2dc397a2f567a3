/*
 * Coordinate datum choices, each with a display label; Unknown's label is Chinese.
 */
package com.welvefen.safesky.core.model.oid

enum class CoordinateType(val description: String) {
    Unknown("未知"),
    WGS84("WGS-84"),
    CGCS2000("CGCS2000"),
}
