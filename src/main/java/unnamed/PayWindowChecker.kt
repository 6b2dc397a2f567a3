/*
 * Decides whether an order counts as paid within the last 24 hours and how much of that window is
 * left. isRecentPaidOrder checks status and channel, then reads the pay time through parsePayTime,
 * which accepts an instant with offset or a local date-time taken as Asia/Shanghai time.
 * getRemainingMillis repeats that check with the same now and measures to the deadline.
 */
package unnamed

import com.welvefen.safesky.core.model.apimodel.OrderNoApiModel
import java.time.Duration
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

object PayWindowChecker {
    fun isRecentPaidOrder(
        model: OrderNoApiModel?,
        now: Instant = Instant.now()
    ): Boolean {
        if (model == null) return false
        // orderStatus == 1 且 payChannel 为 WECHAT 或 ALIPAY
        if (model.orderStatus != 1 || model.payChannel !in setOf("WECHAT", "ALIPAY")) return false
        val payInstant = parsePayTime(model) ?: return false
        val elapsed = Duration.between(payInstant, now)
        // A pay time later than now gives a negative duration and is rejected; an age of exactly
        // 24 hours is also outside.
        return !elapsed.isNegative && elapsed < Duration.ofHours(24)
    }

    fun parsePayTime(model: OrderNoApiModel?): Instant? {
        if (model == null) return null

        val raw = model.payTime ?: return null
        val s = raw.trim()
        if (s.isEmpty()) return null

        return try {
            // Handles text with an explicit Z or offset; anything else falls through to the local
            // form.
            Instant.parse(s)
        } catch (e: DateTimeParseException) {
            try {
                // 假设：无偏移的时间按中国大陆时间（GMT+8）理解
                LocalDateTime.parse(s.replace(' ', 'T'), DateTimeFormatter.ISO_LOCAL_DATE_TIME)
                    .atZone(ZoneId.of("Asia/Shanghai"))
                    .toInstant()
            } catch (e1: DateTimeParseException) {
                null
            }
        }
    }

    /**
     * 返回距离有效期结束还剩的毫秒数；若不在有效期内，返回 null
     */
    fun getRemainingMillis(
        model: OrderNoApiModel?,
        now: Instant = Instant.now()
    ): Long? {
        if (!isRecentPaidOrder(model, now)) return null
        // The !! holds because isRecentPaidOrder returned true only after parsePayTime succeeded
        // for this model.
        val deadline = parsePayTime(model)!!.plus(Duration.ofHours(24))
        val remain = Duration.between(now, deadline).toMillis()
        // toMillis truncates, so 0.4 ms left would become 0; the clamp reports it as 1 while the
        // window is open.
        return remain.coerceAtLeast(1)
    }
}
