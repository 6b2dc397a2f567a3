package com.welvefen.safesky.core.database

import unnamed.ReadMarkEntity
import unnamed.dc6
import unnamed.i02

internal class ReadMarkInsertAdapter : i02<ReadMarkEntity>() {
    /**
     * If id hits a unique constraint, OR IGNORE skips that row rather than raising an error.
     */
    public override fun b(): String = "INSERT OR IGNORE INTO `read_mark` (`id`) VALUES (?)"

    public override fun a(
        statement: dc6,
        entity: ReadMarkEntity,
    ) {
        statement.s(1, entity.id)
    }
}
