package unnamed

import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter

/**
 * Formats a VIP expiry time as a date; null when it is blank or unreadable.
 */
object ExpireFormatter {
    private val output = DateTimeFormatter.ofPattern("yyyy-MM-dd")

    fun format(expireTime: String?): String? {
        val text = expireTime?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        return runCatching { OffsetDateTime.parse(text).toLocalDate().format(output) }
            .recoverCatching { LocalDateTime.parse(text.replace(' ', 'T')).toLocalDate().format(output) }
            .getOrNull()
    }
}
