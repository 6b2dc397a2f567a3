package unnamed

/** Unit choices offered by the weather settings rows (temperature, wind speed, visibility, height). */
enum class SpeedUnit {
    M_S,
    KM_H,
    MPH,
    KNOTS,
    CELSIUS,
    FAHRENHEIT,
    KILOMETER,
    MILE,
    METER,
    FEET,
}
