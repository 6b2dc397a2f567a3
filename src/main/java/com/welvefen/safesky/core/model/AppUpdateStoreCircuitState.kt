/*
 * Consecutive failure count, last failure time and circuit open-until time.
 */
package com.welvefen.safesky.core.model

data class AppUpdateStoreCircuitState(
    val consecutiveFailures: Int,
    val lastFailureTimestamp: Long,
    val circuitOpenUntil: Long
)
