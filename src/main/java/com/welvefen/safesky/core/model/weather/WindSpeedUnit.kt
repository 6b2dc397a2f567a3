/*
 * Enumerates four wind speed units: metres per second, kilometres per hour, miles per hour and
 * knots.
 */
package com.welvefen.safesky.core.model.weather

enum class WindSpeedUnit {
    M_S,
    KM_H,
    MPH,
    KNOTS,
}
