package com.welvefen.safesky.core.database

import kotlin.reflect.KClass
import unnamed.TleEntity
import unnamed.TleStore
import unnamed.ec6
import unnamed.g96
import unnamed.i02
import unnamed.na1

class TleDao(
    private val db: g96,
) : TleStore {
    private val insertAdapter: i02<TleEntity> = TleInsertAdapter()

    override suspend fun getBySystem(system: String): TleEntity? {
        // LIMIT 1 caps the result at one entity. With no ORDER BY, if several rows shared a
        // system, which one is returned is not fixed.
        val sql = "SELECT * FROM tle WHERE system = ? LIMIT 1"
        return na1.e(db, true, false) { connection ->
            val statement = connection.S0(sql)
            try {
                statement.s(1, system)
                val systemIndex = ec6.d(statement, "system")
                val tleTextIndex = ec6.d(statement, "tleText")
                val updatedAtIndex = ec6.d(statement, "updatedAt")
                val result: TleEntity?
                if (statement.O0()) {
                    val rowSystem = statement.F0(systemIndex)
                    val tleText = statement.F0(tleTextIndex)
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

    /**
     * A second upsert that conflicts on a unique key replaces tleText and updatedAt.
     */
    override suspend fun upsert(item: TleEntity) {
        na1.e(db, false, true) { connection ->
            insertAdapter.d(connection, item)
        }
    }

    companion object {
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
