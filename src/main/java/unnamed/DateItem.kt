package unnamed

/** One day of the weather date strip: its midnight in UTC+8 (epoch millis) and whether it is picked. */
data class DateItem(
    val midnightMillis: Long,
    val selected: Boolean,
)
