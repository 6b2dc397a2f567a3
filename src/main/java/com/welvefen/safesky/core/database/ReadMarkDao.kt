package com.welvefen.safesky.core.database

import kotlin.reflect.KClass
import unnamed.ReadMarkEntity
import unnamed.ReadMarkStore
import unnamed.g96
import unnamed.i02
import unnamed.na1

class ReadMarkDao(
    private val db: g96,
) : ReadMarkStore {
    private val insertAdapter: i02<ReadMarkEntity> = ReadMarkInsertAdapter()

    /**
     * The adapter's INSERT OR IGNORE leaves already stored ids untouched instead of failing the
     * batch.
     */
    override suspend fun insert(readMarks: List<ReadMarkEntity>) {
        na1.e(db, false, true) { connection ->
            insertAdapter.c(connection, readMarks)
        }
    }

    override suspend fun getAllIds(): List<String> {
        val sql = "SELECT id FROM read_mark"
        return na1.e(db, true, false) { connection ->
            val statement = connection.S0(sql)
            try {
                val result = ArrayList<String>()
                // Column 0 is id, the only selected column; the query sets no ORDER BY, so list
                // order is not fixed.
                while (statement.O0()) {
                    result.add(statement.F0(0))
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
