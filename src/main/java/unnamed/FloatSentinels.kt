/*
 * Exposes fixed Float constants NaN, -3 and -4 via the companion.
 */
package unnamed

abstract class FloatSentinels {
    companion object {
        val NAN_VALUE: Float = Float.NaN
        val MINUS_THREE: Float = -3f
        val MINUS_FOUR: Float = -4f
    }
}
