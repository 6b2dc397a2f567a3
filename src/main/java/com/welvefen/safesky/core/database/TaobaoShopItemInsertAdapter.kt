package com.welvefen.safesky.core.database

import unnamed.TaobaoShopItemEntity
import unnamed.dc6
import unnamed.i02

internal class TaobaoShopItemInsertAdapter : i02<TaobaoShopItemEntity>() {
    public override fun b(): String =
        "INSERT OR REPLACE INTO `taobao_shop_items` (`id`,`imageUrl`,`imageData`,`redirectUrl`,`sort`,`title`,`price`,`updateTime`) VALUES (?,?,?,?,?,?,?,?)"

    /**
     * Positions follow the column list: 1 id, 2 imageUrl, 3 imageData, 4 redirectUrl, 5 sort, 6
     * title, 7 price, 8 updateTime.
     */
    public override fun a(
        statement: dc6,
        entity: TaobaoShopItemEntity,
    ) {
        statement.f(1, entity.id.toLong())
        statement.s(2, entity.imageUrl)
        // imageData is the only binary column and is stored as a blob.
        statement.j(3, entity.imageData)
        statement.s(4, entity.redirectUrl)
        statement.f(5, entity.sort.toLong())
        statement.s(6, entity.title)
        statement.s(7, entity.price)
        statement.f(8, entity.updateTime)
    }
}
