/*
 * Each conversion is one multiplication by a fixed factor, and the short names toKmh and toMph
 * forward to the long ones, so a factor lives in one place.
 */
package unnamed

/** Converts weather values from the units the server sends (℃, m/s, km, m). */
object UnitConverter {
    /** Celsius to Fahrenheit. */
    @JvmStatic
    fun convert(celsius: Float): Float = celsius * 9f / 5f + 32f

    /**
     * One m/s is 3.6 km/h, so 10 m/s gives 36.
     */
    @JvmStatic
    fun toKilometersPerHour(metersPerSecond: Float): Float = metersPerSecond * 3.6f

    @JvmStatic
    fun toKmh(metersPerSecond: Float): Float = toKilometersPerHour(metersPerSecond)

    @JvmStatic
    fun toMilesPerHour(metersPerSecond: Float): Float = metersPerSecond * 2.2369363f

    @JvmStatic
    fun toMph(metersPerSecond: Float): Float = toMilesPerHour(metersPerSecond)

    /**
     * For example, 10 m/s gives about 19.44 knots.
     */
    @JvmStatic
    fun toKnots(metersPerSecond: Float): Float = metersPerSecond * 1.9438445f

    @JvmStatic
    fun toMiles(kilometers: Float): Float = kilometers * 0.62137119f

    @JvmStatic
    fun toFeet(meters: Float): Float = meters * 3.2808399f
}
