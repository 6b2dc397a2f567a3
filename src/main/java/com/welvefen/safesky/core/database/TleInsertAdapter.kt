package com.welvefen.safesky.core.database

import unnamed.TleEntity
import unnamed.dc6
import unnamed.i02

@Suppress("ktlint:standard:max-line-length")
internal class TleInsertAdapter : i02<TleEntity>() {
    /**
     * OR REPLACE makes a repeated key overwrite the stored row instead of failing; positions
     * follow system, tleText, updatedAt.
     */
    public override fun b(): String = "INSERT OR REPLACE INTO `tle` (`system`,`tleText`,`updatedAt`) VALUES (?,?,?)"

    public override fun a(
        statement: dc6,
        entity: TleEntity,
    ) {
        statement.s(1, entity.system)
        statement.s(2, entity.tleText)
        statement.f(3, entity.updatedAt)
    }
}
