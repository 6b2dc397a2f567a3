/*
 * Implements SystemNotificationStore over a RoomDatabase and declares no query methods of its own.
 * Its companion reports that no type converters are needed.
 */
package com.welvefen.safesky.core.database

import kotlin.reflect.KClass
import unnamed.SystemNotificationEntity
import unnamed.SystemNotificationStore
import androidx.room.RoomDatabase
import androidx.room.EntityInsertAdapter

class SystemNotificationDao(
    private val db: RoomDatabase,
) : SystemNotificationStore {
    private val insertAdapter: EntityInsertAdapter<SystemNotificationEntity> = SystemNotificationInsertAdapter()

    companion object {
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
