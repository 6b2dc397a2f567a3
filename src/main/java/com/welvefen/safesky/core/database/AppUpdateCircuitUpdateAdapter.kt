package com.welvefen.safesky.core.database

import unnamed.AppUpdateCircuitEntity
import unnamed.dc6
import unnamed.h02

internal class AppUpdateCircuitUpdateAdapter : h02<AppUpdateCircuitEntity>() {
    public override fun b(): String =
        "UPDATE `app_update_store_circuit` SET `id` = ?,`consecutive_failures` = ?,`last_failure_timestamp` = ?,`circuit_open_until` = ? WHERE `id` = ?"

    public override fun a(statement: dc6, entity: AppUpdateCircuitEntity) {
        statement.f(1, entity.id.toLong())
        statement.f(2, entity.consecutiveFailures.toLong())
        statement.f(3, entity.lastFailureTimestamp)
        statement.f(4, entity.circuitOpenUntil)
        // Position 5 is the WHERE key, so id appears twice and the matched row is the one holding
        // the entity's own id.
        statement.f(5, entity.id.toLong())
    }
}
