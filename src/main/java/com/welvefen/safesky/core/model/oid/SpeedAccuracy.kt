/*
 * Speed accuracy bands, from Unknown (10 m/s or more) down to under 1 m/s.
 */
package com.welvefen.safesky.core.model.oid

enum class SpeedAccuracy(val description: String) {
    Unknown("大于或等于10m/s或未知"),
    M_S_10("小于10m/s"),
    M_S_3("小于3m/s"),
    M_S_1("小于1m/s"),
}
