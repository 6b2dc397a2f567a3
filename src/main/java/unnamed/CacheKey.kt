package unnamed

/** Identifies the weather of one place, height and forecast time. */
data class CacheKey(
    val latitude: Double,
    val longitude: Double,
    val height: Int,
    val timeMillis: Long,
) {
    /** The forecast time the weather_param rows are stored under. */
    val timeKey: Long get() = timeMillis
}
