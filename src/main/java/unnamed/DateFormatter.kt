package unnamed

import java.time.Instant
import java.time.format.DateTimeParseException

/** Time helpers: server dates are ISO-8601 instants (e.g. 2024-05-01T12:00:00Z). */
object DateFormatter {
    /** Epoch millis of an ISO-8601 instant, or null when the text is not one. */
    fun parseToEpochMillis(text: String): Long? = try {
        Instant.parse(text).toEpochMilli()
    } catch (e: DateTimeParseException) {
        null
    }

    fun parseMillis(text: String): Long? = parseToEpochMillis(text)

    /** True when more than maxAgeMillis have passed since timeMillis. */
    fun isOutdated(timeMillis: Long, maxAgeMillis: Long): Boolean =
        System.currentTimeMillis() - timeMillis > maxAgeMillis
}
