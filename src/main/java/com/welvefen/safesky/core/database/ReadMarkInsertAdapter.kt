/*
 * Binds a ReadMarkEntity's id to INSERT OR IGNORE, so an id that conflicts with an existing row is
 * skipped silently instead of raising an error.
 */
package com.welvefen.safesky.core.database

import unnamed.ReadMarkEntity
import androidx.sqlite.SQLiteStatement
import androidx.room.EntityInsertAdapter

internal class ReadMarkInsertAdapter : EntityInsertAdapter<ReadMarkEntity>() {
    public override fun createQuery(): String = "INSERT OR IGNORE INTO `read_mark` (`id`) VALUES (?)"

    public override fun bind(
        statement: SQLiteStatement,
        entity: ReadMarkEntity,
    ) {
        statement.bindText(1, entity.id)
    }
}
