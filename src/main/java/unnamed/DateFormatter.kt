package unnamed

import java.time.Instant
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/** Patterns the app shows dates and times in. */
enum class DatePattern(val pattern: String) {
    DATETIME("yyyy-MM-dd HH:mm:ss"),
    DOT_DATETIME("yyyy.MM.dd HH:mm"),
    CN_DATETIME("M月d日 HH:mm"),
    CN_DATE_WEEK("M月d日 EEEE"),
}

/**
 * Formats epoch milliseconds for display and parses the server's ISO-8601 date texts.
 */
object DateFormatter {
    private val TIME = DateTimeFormatter.ofPattern("HH:mm")
    private val MILLIS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS")

    @JvmStatic
    @JvmOverloads
    fun format(
        millis: Long,
        pattern: DatePattern = DatePattern.DATETIME,
        zone: ZoneId = ZoneId.systemDefault(),
        locale: Locale = Locale.getDefault(),
    ): String = DateTimeFormatter.ofPattern(pattern.pattern, locale)
        .format(Instant.ofEpochMilli(millis).atZone(zone))

    /** Hours and minutes in the device's zone. */
    @JvmStatic
    fun formatTime(millis: Long): String =
        TIME.format(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()))

    /** Date and time down to the millisecond, in the device's zone. */
    @JvmStatic
    fun formatMillis(millis: Long): String =
        MILLIS.format(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()))

    /** How long ago [millis] was, in the largest whole unit: 秒, 分钟, 小时 or 天. */
    @JvmStatic
    fun formatTimeAgo(millis: Long): String {
        val seconds = ((System.currentTimeMillis() - millis) / 1000).coerceAtLeast(0)
        return when {
            seconds < 60 -> "${seconds}秒"
            seconds < 3600 -> "${seconds / 60}分钟"
            seconds < 86400 -> "${seconds / 3600}小时"
            else -> "${seconds / 86400}天"
        }
    }

    /** True when more than [timeoutMillis] have passed since [millis]. */
    @JvmStatic
    fun isOutdated(millis: Long, timeoutMillis: Long): Boolean =
        System.currentTimeMillis() - millis > timeoutMillis

    /** Epoch milliseconds of an ISO-8601 date-time with offset, or null when it does not parse. */
    @JvmStatic
    fun parseToEpochMillis(text: String): Long? =
        try {
            OffsetDateTime.parse(text).toInstant().toEpochMilli()
        } catch (e: Exception) {
            null
        }

    @JvmStatic
    fun parseMillis(text: String): Long? = parseToEpochMillis(text)
}
