/*
 * Horizontal accuracy bands with Chinese labels; the ordinal rises as the bound tightens, from
 * Unknown (18.52 km or more) down to M_1 (under 1 m).
 */
package com.welvefen.safesky.core.model.oid

enum class HorizontalAccuracy(val description: String) {
    Unknown("大于等于18.52km (10 n mile) 或未知"),
    KM_18_52("小于18.52km (10 n mile)"),
    KM_7_41("小于7.41km (4 n mile)"),
    KM_3_70("小于3.70km (2 n mile)"),
    M_1852("小于1852m (1 n mile)"),
    M_926("小于926m (0.5 n mile)"),
    M_556("小于556m (0.3 n mile)"),
    M_185("小于185m (0.1 n mile)"),
    M_92_6("小于92.6m (0.05 n mile)"),
    M_30("小于30m"),
    M_10("小于10m"),
    M_3("小于3m"),
    M_1("小于1m")
}
