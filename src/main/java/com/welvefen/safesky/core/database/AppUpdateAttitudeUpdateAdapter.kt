package com.welvefen.safesky.core.database

import unnamed.AppUpdateAttitudeEntity
import unnamed.dc6
import unnamed.h02

@Suppress("ktlint:standard:max-line-length")
internal class AppUpdateAttitudeUpdateAdapter : h02<AppUpdateAttitudeEntity>() {
    public override fun b(): String =
        "UPDATE `app_update_attitude` SET `version_code` = ?,`snooze_count` = ?,`last_snooze_timestamp` = ? WHERE `version_code` = ?"

    public override fun a(
        statement: dc6,
        entity: AppUpdateAttitudeEntity,
    ) {
        statement.f(1, entity.versionCode)
        statement.f(2, entity.snoozeCount.toLong())
        statement.f(3, entity.lastSnoozeTimestamp)
        // Position 4 is the WHERE key, so version_code appears twice and only that version's row
        // changes.
        statement.f(4, entity.versionCode)
    }
}
