/*
 * Binds an AppUpdateAttitudeEntity to a plain INSERT with no conflict clause, so a row that breaks
 * a unique constraint makes the INSERT fail. That failure is the signal the upsert adapter uses to
 * switch to its UPDATE.
 */
package com.welvefen.safesky.core.database

import unnamed.AppUpdateAttitudeEntity
import androidx.sqlite.SQLiteStatement
import androidx.room.EntityInsertAdapter

@Suppress("ktlint:standard:max-line-length")
internal class AppUpdateAttitudeInsertAdapter : EntityInsertAdapter<AppUpdateAttitudeEntity>() {
    public override fun createQuery(): String =
        "INSERT INTO `app_update_attitude` (`version_code`,`snooze_count`,`last_snooze_timestamp`) VALUES (?,?,?)"

    public override fun bind(
        statement: SQLiteStatement,
        entity: AppUpdateAttitudeEntity,
    ) {
        statement.bindLong(1, entity.versionCode)
        // snoozeCount is widened to Long because integers are bound as 64-bit values.
        statement.bindLong(2, entity.snoozeCount.toLong())
        statement.bindLong(3, entity.lastSnoozeTimestamp)
    }
}
