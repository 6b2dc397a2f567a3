/*
 * Reads, upserts and deletes app_update_attitude rows keyed by version_code, running each query
 * through Room's performSuspending on the given RoomDatabase. Reads use a read-only connection
 * with no transaction, and writes use a writable connection inside a transaction. The upsert path
 * hands the entity to an EntityUpsertAdapter built from the insert and update adapters.
 * updateAttitude runs the inherited logic as one transaction.
 */
package com.welvefen.safesky.core.database

import kotlin.reflect.KClass
import unnamed.AppUpdateAttitudeEntity
import unnamed.AppUpdateAttitudeStore
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.RoomDatabase
import androidx.room.EntityUpsertAdapter
import androidx.room.util.performSuspending
import androidx.room.util.performInTransactionSuspending

class AppUpdateAttitudeDao(
    private val db: RoomDatabase,
) : AppUpdateAttitudeStore() {
    /**
     * Tries the INSERT first and, when it hits a unique-constraint conflict, runs the UPDATE for
     * the same entity instead.
     */
    private val upsertAdapter = EntityUpsertAdapter(AppUpdateAttitudeInsertAdapter(), AppUpdateAttitudeUpdateAdapter())

    override suspend fun getByVersion(versionCode: Long): AppUpdateAttitudeEntity? {
        val sql = "SELECT * FROM app_update_attitude WHERE version_code = ?"
        // The arguments true, false mean a read-only connection with no transaction.
        return performSuspending(db, true, false) { connection ->
            val statement = connection.prepare(sql)
            try {
                statement.bindLong(1, versionCode)
                // Columns are looked up by name, so the column order of SELECT * does not matter,
                // and a missing column throws.
                val versionCodeIndex = getColumnIndexOrThrow(statement, "version_code")
                val snoozeCountIndex = getColumnIndexOrThrow(statement, "snooze_count")
                val lastSnoozeTimestampIndex = getColumnIndexOrThrow(statement, "last_snooze_timestamp")
                val result: AppUpdateAttitudeEntity?
                if (statement.step()) {
                    val rowVersionCode = statement.getLong(versionCodeIndex)
                    // snooze_count comes back as a 64-bit integer and is narrowed to Int here.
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

    override suspend fun upsert(attitude: AppUpdateAttitudeEntity) {
        performSuspending(db, false, true) { connection ->
            upsertAdapter.upsert(connection, attitude)
        }
    }

    override suspend fun deleteUpTo(versionCode: Long) {
        // The bound is inclusive: with rows for versions 10, 11 and 12, deleteUpTo(11) removes 10
        // and 11 and keeps 12.
        val sql = "DELETE FROM app_update_attitude WHERE version_code <= ?"
        performSuspending(db, false, true) { connection ->
            val statement = connection.prepare(sql)
            try {
                statement.bindLong(1, versionCode)
                // A single step runs the DELETE, and its return value is not needed.
                statement.step()
            } finally {
                statement.close()
            }
        }
    }

    // Runs the inherited implementation inside a database transaction.
    override suspend fun updateAttitude(versionCode: Long) {
        performInTransactionSuspending(db) {
            super.updateAttitude(versionCode)
        }
    }

    companion object {
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
