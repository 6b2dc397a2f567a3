/*
 * A temperature reading and its unit label; every field defaults to empty or null.
 */
package unnamed

data class TemperatureData(
    val unitText: String = "",
    val meanTemp1h: Int? = null,
    val meanApparentTemp1h: Int? = null,
    val updateTimeMillis: Long? = null
)
