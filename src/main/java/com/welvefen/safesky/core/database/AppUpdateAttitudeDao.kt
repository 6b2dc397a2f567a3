package com.welvefen.safesky.core.database

import kotlin.reflect.KClass
import unnamed.AppUpdateAttitudeEntity
import unnamed.AppUpdateAttitudeStore
import unnamed.ec6
import unnamed.g96
import unnamed.j02
import unnamed.na1

/**
 * Rows are keyed by version_code, with at most one snooze record looked up per version.
 */
class AppUpdateAttitudeDao(
    private val db: g96,
) : AppUpdateAttitudeStore() {
    private val upsertAdapter = j02(AppUpdateAttitudeInsertAdapter(), AppUpdateAttitudeUpdateAdapter())

    override suspend fun getByVersion(versionCode: Long): AppUpdateAttitudeEntity? {
        val sql = "SELECT * FROM app_update_attitude WHERE version_code = ?"
        return na1.e(db, true, false) { connection ->
            val statement = connection.S0(sql)
            try {
                // The query has one placeholder, so position 1 takes the requested version code.
                statement.f(1, versionCode)
                val versionCodeIndex = ec6.d(statement, "version_code")
                val snoozeCountIndex = ec6.d(statement, "snooze_count")
                val lastSnoozeTimestampIndex = ec6.d(statement, "last_snooze_timestamp")
                val result: AppUpdateAttitudeEntity?
                if (statement.O0()) {
                    val rowVersionCode = statement.getLong(versionCodeIndex)
                    // snooze_count is narrowed from Long to Int; counts beyond the Int range would
                    // wrap.
                    val snoozeCount = statement.getLong(snoozeCountIndex).toInt()
                    val lastSnoozeTimestamp = statement.getLong(lastSnoozeTimestampIndex)
                    result = AppUpdateAttitudeEntity(rowVersionCode, snoozeCount, lastSnoozeTimestamp)
                } else {
                    result = null
                }
                result
            } finally {
                statement.close()
            }
        }
    }

    /**
     * Writes through the paired adapter, which pairs an insert and an update keyed on
     * version_code.
     */
    override suspend fun upsert(attitude: AppUpdateAttitudeEntity) {
        na1.e(db, false, true) { connection ->
            upsertAdapter.b(connection, attitude)
        }
    }

    override suspend fun deleteUpTo(versionCode: Long) {
        // The bound is inclusive: deleteUpTo(120) removes 120 and every lower version, and keeps
        // 121 and above.
        val sql = "DELETE FROM app_update_attitude WHERE version_code <= ?"
        na1.e(db, false, true) { connection ->
            val statement = connection.S0(sql)
            try {
                statement.f(1, versionCode)
                statement.O0()
            } finally {
                statement.close()
            }
        }
    }

    // Runs the inherited implementation inside a database transaction.
    override suspend fun updateAttitude(versionCode: Long) {
        na1.d(db) {
            super.updateAttitude(versionCode)
        }
    }

    companion object {
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
