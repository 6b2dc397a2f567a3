package com.welvefen.safesky.core.database

import unnamed.AppUpdateAttitudeEntity
import unnamed.dc6
import unnamed.i02

@Suppress("ktlint:standard:max-line-length")
internal class AppUpdateAttitudeInsertAdapter : i02<AppUpdateAttitudeEntity>() {
    public override fun b(): String =
        "INSERT INTO `app_update_attitude` (`version_code`,`snooze_count`,`last_snooze_timestamp`) VALUES (?,?,?)"

    public override fun a(
        statement: dc6,
        entity: AppUpdateAttitudeEntity,
    ) {
        // Positions 1 to 3 line up with the INSERT column list: version_code, snooze_count,
        // last_snooze_timestamp.
        statement.f(1, entity.versionCode)
        statement.f(2, entity.snoozeCount.toLong())
        statement.f(3, entity.lastSnoozeTimestamp)
    }
}
