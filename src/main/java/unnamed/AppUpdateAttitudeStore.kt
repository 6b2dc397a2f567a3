package unnamed

import androidx.room.Dao

/**
 * Room DAO of the app_update_attitude table, one row per version code.
 */
@Dao
abstract class AppUpdateAttitudeStore {
    abstract suspend fun getByVersion(versionCode: Long): AppUpdateAttitudeEntity?

    abstract suspend fun upsert(attitude: AppUpdateAttitudeEntity)

    abstract suspend fun deleteUpTo(versionCode: Long)

    // Records one more snooze of the version, stamped now; a version never seen starts at zero.
    open suspend fun updateAttitude(versionCode: Long) {
        val current = getByVersion(versionCode) ?: AppUpdateAttitudeEntity(versionCode)
        upsert(current.copy(snoozeCount = current.snoozeCount + 1, lastSnoozeTimestamp = System.currentTimeMillis()))
    }
}
