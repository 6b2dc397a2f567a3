package unnamed

/**
 * Defaults describe a version never snoozed, with zero count and zero timestamp.
 */
data class AppUpdateAttitudeEntity(
    @get:JvmName("getVersionCode") val versionCode: Long,
    @get:JvmName("getSnoozeCount") val snoozeCount: Int = 0,
    @get:JvmName("getLastSnoozeTimestamp") val lastSnoozeTimestamp: Long = 0
)
