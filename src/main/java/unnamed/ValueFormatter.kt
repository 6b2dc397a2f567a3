package unnamed

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Weather values for display: one decimal at most, a trailing ".0" dropped, and "--" for a missing
 * value. For example, 3.25f gives "3.3", 4.0 gives "4" and null gives "--".
 */
object ValueFormatter {
    fun format(value: Number?): String {
        if (value == null) return "--"
        val d = value.toDouble()
        if (d.isNaN() || d.isInfinite()) return "--"
        return BigDecimal.valueOf(d).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
    }
}
