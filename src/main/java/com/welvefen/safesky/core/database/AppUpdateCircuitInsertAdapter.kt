/*
 * Binds an AppUpdateCircuitEntity to a plain INSERT of its four columns. A clash on a unique
 * constraint makes the INSERT fail, which is the cue for the upsert adapter to run the UPDATE
 * instead.
 */
package com.welvefen.safesky.core.database

import unnamed.AppUpdateCircuitEntity
import androidx.sqlite.SQLiteStatement
import androidx.room.EntityInsertAdapter

internal class AppUpdateCircuitInsertAdapter : EntityInsertAdapter<AppUpdateCircuitEntity>() {
    public override fun createQuery(): String =
        "INSERT INTO `app_update_store_circuit` (`id`,`consecutive_failures`,`last_failure_timestamp`,`circuit_open_until`) VALUES (?,?,?,?)"

    public override fun bind(statement: SQLiteStatement, entity: AppUpdateCircuitEntity) {
        // Int fields are widened to Long for binding.
        statement.bindLong(1, entity.id.toLong())
        statement.bindLong(2, entity.consecutiveFailures.toLong())
        statement.bindLong(3, entity.lastFailureTimestamp)
        statement.bindLong(4, entity.circuitOpenUntil)
    }
}
