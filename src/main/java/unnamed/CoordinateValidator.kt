/*
 * Checks latitude and longitude against inclusive degree ranges, and the Double extensions below
 * delegate here.
 */
package unnamed

/** Range checks for WGS84 coordinates in degrees. */
object CoordinateValidator {
    /**
     * Both ends pass, so -90.0 and 90.0 are valid; NaN fails.
     */
    fun isValidLatitude(lat: Double): Boolean = lat in -90.0..90.0

    fun isValidLongitude(lon: Double): Boolean = lon in -180.0..180.0
}

fun Double.isValidLatitude(): Boolean = CoordinateValidator.isValidLatitude(this)

fun Double.isValidLongitude(): Boolean = CoordinateValidator.isValidLongitude(this)
