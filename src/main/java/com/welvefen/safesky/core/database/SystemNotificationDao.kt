package com.welvefen.safesky.core.database

import kotlin.reflect.KClass
import unnamed.SystemNotificationEntity
import unnamed.SystemNotificationStore
import unnamed.g96
import unnamed.i02

/**
 * No queries are declared here; the class only holds an insert adapter and needs no converters.
 */
class SystemNotificationDao(
    private val db: g96,
) : SystemNotificationStore {
    private val insertAdapter: i02<SystemNotificationEntity> = SystemNotificationInsertAdapter()

    companion object {
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
