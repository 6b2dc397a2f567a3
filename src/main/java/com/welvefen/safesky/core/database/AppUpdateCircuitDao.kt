package com.welvefen.safesky.core.database

import kotlin.reflect.KClass
import unnamed.AppUpdateCircuitEntity
import unnamed.AppUpdateCircuitStore
import unnamed.ec6
import unnamed.g96
import unnamed.j02
import unnamed.na1

/**
 * Reads only the row whose id is 1; upsert writes to whatever id the entity carries.
 */
class AppUpdateCircuitDao(
    private val db: g96,
) : AppUpdateCircuitStore() {
    /**
     * Both adapters put the same four columns in the same positions, so either path writes an
     * identical row.
     */
    private val upsertAdapter = j02(AppUpdateCircuitInsertAdapter(), AppUpdateCircuitUpdateAdapter())

    override suspend fun getCircuit(): AppUpdateCircuitEntity? {
        val sql = "SELECT * FROM app_update_store_circuit WHERE id = 1"
        return na1.e(db, true, false) { connection ->
            val statement = connection.S0(sql)
            try {
                val idIndex = ec6.d(statement, "id")
                val consecutiveFailuresIndex = ec6.d(statement, "consecutive_failures")
                val lastFailureTimestampIndex = ec6.d(statement, "last_failure_timestamp")
                val circuitOpenUntilIndex = ec6.d(statement, "circuit_open_until")
                val result: AppUpdateCircuitEntity?
                if (statement.O0()) {
                    // The id and consecutive_failures columns are read as Long and narrowed to
                    // Int, so values outside the Int range would wrap.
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
        na1.d(db) {
            super.updateCircuit()
        }
    }

    /**
     * The write uses whichever of the insert or update statements the paired adapter picks for
     * this entity.
     */
    override suspend fun upsert(circuit: AppUpdateCircuitEntity) {
        na1.e(db, false, true) { connection ->
            upsertAdapter.b(connection, circuit)
        }
    }

    companion object {
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
