package com.welvefen.safesky.core.database

import unnamed.SystemNotificationEntity
import unnamed.dc6
import unnamed.i02

@Suppress("ktlint:standard:max-line-length")
internal class SystemNotificationInsertAdapter : i02<SystemNotificationEntity>() {
    /**
     * OR REPLACE overwrites a row that conflicts on a unique key; placeholders 1 to 5 follow the
     * column list.
     */
    public override fun b(): String =
        "INSERT OR REPLACE INTO `system_notifications` (`notificationId`,`title`,`content`,`httpUrl`,`postTime`) VALUES (?,?,?,?,?)"

    public override fun a(
        statement: dc6,
        entity: SystemNotificationEntity,
    ) {
        // Binding is not supported for this entity.
        throw NullPointerException()
    }
}
