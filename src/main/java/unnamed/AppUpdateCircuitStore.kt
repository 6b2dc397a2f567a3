package unnamed

import androidx.room.Dao

/**
 * Room DAO of the app_update_store_circuit table, whose single row has id 1.
 */
@Dao
abstract class AppUpdateCircuitStore {
    abstract suspend fun getCircuit(): AppUpdateCircuitEntity?

    abstract suspend fun upsert(circuit: AppUpdateCircuitEntity)

    // Records one more consecutive failure, stamped now; circuitOpenUntil is left as stored.
    open suspend fun updateCircuit() {
        val current = getCircuit() ?: AppUpdateCircuitEntity()
        upsert(current.copy(consecutiveFailures = current.consecutiveFailures + 1, lastFailureTimestamp = System.currentTimeMillis()))
    }
}
