/*
 * Timestamp accuracy bands with Chinese labels; the millisecond entries come after the 0.5 s one,
 * so ordinal order is not accuracy order.
 */
package com.welvefen.safesky.core.model.oid

enum class TimestampAccuracy(val description: String) {
    Unknown("大于0.5s或未知"),
    S_0_1("小于或等于0.1s"),
    S_0_2("小于或等于0.2s"),
    S_0_3("小于或等于0.3s"),
    S_0_4("小于或等于0.4s"),
    S_0_5("小于或等于0.5s"),
    S_10("小于或等于10ms"),
    S_20("小于或等于20ms"),
    S_50("小于或等于50ms"),
}
