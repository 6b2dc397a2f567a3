/*
 * Supplies an INSERT OR REPLACE for system_notifications, so a row with a conflicting key is
 * replaced instead of raising an error. The five columns, notificationId through postTime, match
 * the five placeholders.
 */
package com.welvefen.safesky.core.database

import unnamed.SystemNotificationEntity
import androidx.sqlite.SQLiteStatement
import androidx.room.EntityInsertAdapter

@Suppress("ktlint:standard:max-line-length")
internal class SystemNotificationInsertAdapter : EntityInsertAdapter<SystemNotificationEntity>() {
    public override fun createQuery(): String =
        "INSERT OR REPLACE INTO `system_notifications` (`notificationId`,`title`,`content`,`httpUrl`,`postTime`) VALUES (?,?,?,?,?)"

    public override fun bind(
        statement: SQLiteStatement,
        entity: SystemNotificationEntity,
    ) {
        // Binding is not supported for this entity.
        throw NullPointerException()
    }
}
