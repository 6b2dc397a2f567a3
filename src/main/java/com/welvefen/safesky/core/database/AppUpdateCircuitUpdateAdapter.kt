/*
 * Binds an AppUpdateCircuitEntity to an UPDATE that rewrites all four columns of the row with the
 * entity's id.
 */
package com.welvefen.safesky.core.database

import unnamed.AppUpdateCircuitEntity
import androidx.sqlite.SQLiteStatement
import androidx.room.EntityDeleteOrUpdateAdapter

internal class AppUpdateCircuitUpdateAdapter : EntityDeleteOrUpdateAdapter<AppUpdateCircuitEntity>() {
    public override fun createQuery(): String =
        "UPDATE `app_update_store_circuit` SET `id` = ?,`consecutive_failures` = ?,`last_failure_timestamp` = ?,`circuit_open_until` = ? WHERE `id` = ?"

    public override fun bind(statement: SQLiteStatement, entity: AppUpdateCircuitEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindLong(2, entity.consecutiveFailures.toLong())
        statement.bindLong(3, entity.lastFailureTimestamp)
        statement.bindLong(4, entity.circuitOpenUntil)
        // Placeholder 5 is the WHERE key and repeats the id bound at placeholder 1, so the row
        // keeps its id: an entity with id 1 updates only row 1.
        statement.bindLong(5, entity.id.toLong())
    }
}
