/*
 * Binds a TleEntity's system, tleText and updatedAt to an INSERT OR REPLACE, so a row that
 * conflicts on a unique key is replaced with the new text and timestamp.
 */
package com.welvefen.safesky.core.database

import unnamed.TleEntity
import androidx.sqlite.SQLiteStatement
import androidx.room.EntityInsertAdapter

@Suppress("ktlint:standard:max-line-length")
internal class TleInsertAdapter : EntityInsertAdapter<TleEntity>() {
    public override fun createQuery(): String = "INSERT OR REPLACE INTO `tle` (`system`,`tleText`,`updatedAt`) VALUES (?,?,?)"

    public override fun bind(
        statement: SQLiteStatement,
        entity: TleEntity,
    ) {
        statement.bindText(1, entity.system)
        statement.bindText(2, entity.tleText)
        statement.bindLong(3, entity.updatedAt)
    }
}
