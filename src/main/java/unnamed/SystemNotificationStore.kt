package unnamed

import androidx.room.Dao

/**
 * Room DAO of the system_notifications table; it declares no queries.
 */
@Dao
interface SystemNotificationStore
