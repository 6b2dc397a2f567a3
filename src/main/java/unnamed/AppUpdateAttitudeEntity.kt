/*
 * Room table row keyed by version code, holding a snooze count and last snooze timestamp that both
 * default to zero.
 */
package unnamed

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The SQL column defaults match the Kotlin defaults, so rows inserted without these columns read
 * back the same.
 */
@Entity(tableName = "app_update_attitude")
data class AppUpdateAttitudeEntity(
    @PrimaryKey @ColumnInfo(name = "version_code")
    @get:JvmName("getVersionCode") val versionCode: Long,
    @ColumnInfo(name = "snooze_count", defaultValue = "0")
    @get:JvmName("getSnoozeCount") val snoozeCount: Int = 0,
    @ColumnInfo(name = "last_snooze_timestamp", defaultValue = "0")
    @get:JvmName("getLastSnoozeTimestamp") val lastSnoozeTimestamp: Long = 0
)
