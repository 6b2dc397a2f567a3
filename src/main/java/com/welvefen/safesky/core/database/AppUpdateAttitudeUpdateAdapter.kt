/*
 * Binds an AppUpdateAttitudeEntity to an UPDATE that rewrites every column of the row whose
 * version_code equals the entity's own.
 */
package com.welvefen.safesky.core.database

import unnamed.AppUpdateAttitudeEntity
import androidx.sqlite.SQLiteStatement
import androidx.room.EntityDeleteOrUpdateAdapter

@Suppress("ktlint:standard:max-line-length")
internal class AppUpdateAttitudeUpdateAdapter : EntityDeleteOrUpdateAdapter<AppUpdateAttitudeEntity>() {
    public override fun createQuery(): String =
        "UPDATE `app_update_attitude` SET `version_code` = ?,`snooze_count` = ?,`last_snooze_timestamp` = ? WHERE `version_code` = ?"

    public override fun bind(
        statement: SQLiteStatement,
        entity: AppUpdateAttitudeEntity,
    ) {
        statement.bindLong(1, entity.versionCode)
        statement.bindLong(2, entity.snoozeCount.toLong())
        statement.bindLong(3, entity.lastSnoozeTimestamp)
        // The fourth placeholder is the WHERE key, and it repeats the versionCode bound at
        // placeholder 1, so the key itself never changes: an entity with version 5 updates only
        // the row with version_code 5.
        statement.bindLong(4, entity.versionCode)
    }
}
