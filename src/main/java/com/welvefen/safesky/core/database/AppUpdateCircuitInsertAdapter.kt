package com.welvefen.safesky.core.database

import unnamed.AppUpdateCircuitEntity
import unnamed.dc6
import unnamed.i02

internal class AppUpdateCircuitInsertAdapter : i02<AppUpdateCircuitEntity>() {
    public override fun b(): String =
        "INSERT INTO `app_update_store_circuit` (`id`,`consecutive_failures`,`last_failure_timestamp`,`circuit_open_until`) VALUES (?,?,?,?)"

    /**
     * Positions 1 to 4 line up with the INSERT column list: id, consecutive_failures,
     * last_failure_timestamp, circuit_open_until.
     */
    public override fun a(statement: dc6, entity: AppUpdateCircuitEntity) {
        statement.f(1, entity.id.toLong())
        statement.f(2, entity.consecutiveFailures.toLong())
        statement.f(3, entity.lastFailureTimestamp)
        statement.f(4, entity.circuitOpenUntil)
    }
}
