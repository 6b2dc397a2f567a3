package unnamed

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/** Numbers as the detail screens show them: up to six decimals, '.' as the separator, no trailing zeros. */
object NumberFormatter {
    @JvmStatic
    fun format(value: Double): String = DecimalFormat("0.######", DecimalFormatSymbols(Locale.US)).format(value)
}
