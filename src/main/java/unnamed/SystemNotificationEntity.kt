/*
 * A row of the Room table system_notifications, keyed by notificationId, with the post time as a
 * Long.
 */
package unnamed

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "system_notifications")
data class SystemNotificationEntity(
    @PrimaryKey val notificationId: Int,
    val title: String,
    val content: String,
    val httpUrl: String,
    val postTime: Long
)
