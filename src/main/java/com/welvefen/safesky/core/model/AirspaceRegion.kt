/*
 * Lists the four regions whose airspace data sets are catalogued.
 */
package com.welvefen.safesky.core.model

enum class AirspaceRegion {
    CHINA_MAINLAND,
    HONG_KONG,
    MACAU,
    TAIWAN
}
