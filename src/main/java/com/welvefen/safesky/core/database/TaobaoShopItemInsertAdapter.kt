/*
 * Binds a TaobaoShopItemEntity to an INSERT OR REPLACE of all eight columns, so a row that
 * conflicts with a unique key is replaced by the new values rather than rejected.
 */
package com.welvefen.safesky.core.database

import unnamed.TaobaoShopItemEntity
import androidx.sqlite.SQLiteStatement
import androidx.room.EntityInsertAdapter

internal class TaobaoShopItemInsertAdapter : EntityInsertAdapter<TaobaoShopItemEntity>() {
    public override fun createQuery(): String =
        "INSERT OR REPLACE INTO `taobao_shop_items` (`id`,`imageUrl`,`imageData`,`redirectUrl`,`sort`,`title`,`price`,`updateTime`) VALUES (?,?,?,?,?,?,?,?)"

    public override fun bind(
        statement: SQLiteStatement,
        entity: TaobaoShopItemEntity,
    ) {
        // Bind positions 1 to 8 must follow the column list in the query, and id and sort are
        // widened from Int to Long.
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.imageUrl)
        statement.bindBlob(3, entity.imageData)
        statement.bindText(4, entity.redirectUrl)
        statement.bindLong(5, entity.sort.toLong())
        statement.bindText(6, entity.title)
        statement.bindText(7, entity.price)
        statement.bindLong(8, entity.updateTime)
    }
}
