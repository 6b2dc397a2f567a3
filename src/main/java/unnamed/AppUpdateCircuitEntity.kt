package unnamed

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Circuit breaker of the app-store update path; the single row has id 1. Defaults describe a
 * closed circuit with no failures.
 */
@Entity(tableName = "app_update_store_circuit")
data class AppUpdateCircuitEntity(
    @PrimaryKey val id: Int = 1,
    @ColumnInfo(name = "consecutive_failures", defaultValue = "0") val consecutiveFailures: Int = 0,
    @ColumnInfo(name = "last_failure_timestamp", defaultValue = "0") val lastFailureTimestamp: Long = 0,
    @ColumnInfo(name = "circuit_open_until", defaultValue = "0") val circuitOpenUntil: Long = 0
)
