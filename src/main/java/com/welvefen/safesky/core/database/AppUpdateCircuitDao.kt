/*
 * Keeps a circuit row in app_update_store_circuit and reads it back by the fixed id 1. Writes go
 * through an EntityUpsertAdapter that inserts the row or falls back to updating it. Reads run on a
 * read-only connection with no transaction, and upserts run on a writable one inside a
 * transaction. updateCircuit runs the inherited logic within one transaction.
 */
package com.welvefen.safesky.core.database

import kotlin.reflect.KClass
import unnamed.AppUpdateCircuitEntity
import unnamed.AppUpdateCircuitStore
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.RoomDatabase
import androidx.room.EntityUpsertAdapter
import androidx.room.util.performSuspending
import androidx.room.util.performInTransactionSuspending

class AppUpdateCircuitDao(
    private val db: RoomDatabase,
) : AppUpdateCircuitStore() {
    private val upsertAdapter = EntityUpsertAdapter(AppUpdateCircuitInsertAdapter(), AppUpdateCircuitUpdateAdapter())

    override suspend fun getCircuit(): AppUpdateCircuitEntity? {
        // The id is fixed at 1, so a circuit upserted with any other id is never returned here.
        val sql = "SELECT * FROM app_update_store_circuit WHERE id = 1"
        return performSuspending(db, true, false) { connection ->
            val statement = connection.prepare(sql)
            try {
                val idIndex = getColumnIndexOrThrow(statement, "id")
                val consecutiveFailuresIndex = getColumnIndexOrThrow(statement, "consecutive_failures")
                val lastFailureTimestampIndex = getColumnIndexOrThrow(statement, "last_failure_timestamp")
                val circuitOpenUntilIndex = getColumnIndexOrThrow(statement, "circuit_open_until")
                val result: AppUpdateCircuitEntity?
                if (statement.step()) {
                    // INTEGER columns come back as Long, so id and consecutive_failures are
                    // narrowed to Int.
                    val id = statement.getLong(idIndex).toInt()
                    val consecutiveFailures = statement.getLong(consecutiveFailuresIndex).toInt()
                    val lastFailureTimestamp = statement.getLong(lastFailureTimestampIndex)
                    val circuitOpenUntil = statement.getLong(circuitOpenUntilIndex)
                    result = AppUpdateCircuitEntity(id, consecutiveFailures, lastFailureTimestamp, circuitOpenUntil)
                } else {
                    result = null
                }
                result
            } finally {
                statement.close()
            }
        }
    }

    // Runs the inherited implementation inside a database transaction.
    override suspend fun updateCircuit() {
        performInTransactionSuspending(db) {
            super.updateCircuit()
        }
    }

    override suspend fun upsert(circuit: AppUpdateCircuitEntity) {
        // The arguments false, true mean a writable connection inside a transaction.
        performSuspending(db, false, true) { connection ->
            upsertAdapter.upsert(connection, circuit)
        }
    }

    companion object {
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
