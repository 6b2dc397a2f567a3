/*
 * Stores read marks as bare string ids in read_mark and returns all of them, with each call
 * wrapped in Room's performSuspending. Inserts go through an adapter whose INSERT OR IGNORE skips
 * any id that conflicts with an existing row.
 */
package com.welvefen.safesky.core.database

import kotlin.reflect.KClass
import unnamed.ReadMarkEntity
import unnamed.ReadMarkStore
import androidx.room.RoomDatabase
import androidx.room.EntityInsertAdapter
import androidx.room.util.performSuspending

class ReadMarkDao(
    private val db: RoomDatabase,
) : ReadMarkStore {
    private val insertAdapter: EntityInsertAdapter<ReadMarkEntity> = ReadMarkInsertAdapter()

    override suspend fun insert(readMarks: List<ReadMarkEntity>) {
        // The whole list is inserted in one transaction on a writable connection, and an empty
        // list writes nothing.
        performSuspending(db, false, true) { connection ->
            insertAdapter.insert(connection, readMarks)
        }
    }

    override suspend fun getAllIds(): List<String> {
        val sql = "SELECT id FROM read_mark"
        return performSuspending(db, true, false) { connection ->
            val statement = connection.prepare(sql)
            try {
                val result = ArrayList<String>()
                while (statement.step()) {
                    // The query selects only id, so it is column 0. Rows come back in whatever
                    // order SQLite yields, since there is no ORDER BY.
                    result.add(statement.getText(0))
                }
                result
            } finally {
                statement.close()
            }
        }
    }

    companion object {
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
