package unnamed

/**
 * Raw parameter values of the weather API: blank text or a NaN marks a missing value.
 */
object WeatherValues {
    fun isMissing(value: String?): Boolean =
        value.isNullOrBlank() || value.equals("null", true) || value.equals("NaN", true)

    fun parseFloat(value: String?): Float? =
        value?.takeUnless { isMissing(it) }?.toFloatOrNull()?.takeUnless { it.isNaN() }
}
