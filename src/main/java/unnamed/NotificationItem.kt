package unnamed

import com.welvefen.safesky.core.model.SystemNotification

/**
 * One row of the notification list: the notification and how its row is shown.
 */
data class NotificationItem(
    val notification: SystemNotification,
    val hasAction: Boolean,
    val hasIcon: Boolean,
    val isRead: Boolean,
    val callback: () -> Unit
)
