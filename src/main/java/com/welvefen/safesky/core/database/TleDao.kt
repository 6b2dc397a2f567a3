/*
 * Reads and stores TleEntity rows in the tle table, looked up by system, through Room's
 * performSuspending. getBySystem runs on a read-only connection. upsert writes through the INSERT
 * OR REPLACE adapter inside a transaction, so a row whose key conflicts is replaced.
 */
package com.welvefen.safesky.core.database

import kotlin.reflect.KClass
import unnamed.TleEntity
import unnamed.TleStore
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.RoomDatabase
import androidx.room.EntityInsertAdapter
import androidx.room.util.performSuspending

class TleDao(
    private val db: RoomDatabase,
) : TleStore {
    private val insertAdapter: EntityInsertAdapter<TleEntity> = TleInsertAdapter()

    override suspend fun getBySystem(system: String): TleEntity? {
        // LIMIT 1 returns at most one row even if several share the system, and no matching row
        // gives null.
        val sql = "SELECT * FROM tle WHERE system = ? LIMIT 1"
        return performSuspending(db, true, false) { connection ->
            val statement = connection.prepare(sql)
            try {
                statement.bindText(1, system)
                // Columns are looked up by name, and a missing one throws.
                val systemIndex = getColumnIndexOrThrow(statement, "system")
                val tleTextIndex = getColumnIndexOrThrow(statement, "tleText")
                val updatedAtIndex = getColumnIndexOrThrow(statement, "updatedAt")
                val result: TleEntity?
                if (statement.step()) {
                    val rowSystem = statement.getText(systemIndex)
                    val tleText = statement.getText(tleTextIndex)
                    val updatedAt = statement.getLong(updatedAtIndex)
                    result = TleEntity(rowSystem, tleText, updatedAt)
                } else {
                    result = null
                }
                result
            } finally {
                statement.close()
            }
        }
    }

    override suspend fun upsert(item: TleEntity) {
        // Runs on a writable connection inside a transaction, and REPLACE removes a conflicting
        // row before the new one is inserted.
        performSuspending(db, false, true) { connection ->
            insertAdapter.insert(connection, item)
        }
    }

    companion object {
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
