/*
 * Vertical accuracy bands, from Unknown (150 m or more) down to under 1 m.
 */
package com.welvefen.safesky.core.model.oid

enum class VerticalAccuracy(val description: String) {
    Unknown("大于或等于150m或未知"),
    M_150("小于150m"),
    M_45("小于45m"),
    M_25("小于25m"),
    M_10("小于10m"),
    M_3("小于3m"),
    M_1("小于1m")
}
