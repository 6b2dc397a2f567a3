package com.welvefen.safesky.core.database

import kotlin.reflect.KClass
import unnamed.TaobaoShopItemEntity
import unnamed.TaobaoShopItemStore
import unnamed.ec6
import unnamed.g96
import unnamed.i02
import unnamed.n97
import unnamed.na1

class TaobaoShopItemDao(
    private val db: g96,
) : TaobaoShopItemStore {
    private val insertAdapter: i02<TaobaoShopItemEntity> = TaobaoShopItemInsertAdapter()

    override suspend fun getAll(): List<TaobaoShopItemEntity> {
        // Sort comes first and id breaks ties, so items sharing a sort value still come back in a
        // repeatable order.
        val sql = "SELECT * FROM taobao_shop_items ORDER BY sort ASC, id ASC"
        return na1.e(db, true, false) { connection ->
            val statement = connection.S0(sql)
            try {
                val idIndex = ec6.d(statement, "id")
                val imageUrlIndex = ec6.d(statement, "imageUrl")
                val imageDataIndex = ec6.d(statement, "imageData")
                val redirectUrlIndex = ec6.d(statement, "redirectUrl")
                val sortIndex = ec6.d(statement, "sort")
                val titleIndex = ec6.d(statement, "title")
                val priceIndex = ec6.d(statement, "price")
                val updateTimeIndex = ec6.d(statement, "updateTime")
                val result = ArrayList<TaobaoShopItemEntity>()
                while (statement.O0()) {
                    // The id and sort columns are narrowed from Long to Int and would wrap outside
                    // the Int range.
                    val id = statement.getLong(idIndex).toInt()
                    val imageUrl = statement.F0(imageUrlIndex)
                    val imageData = statement.getBlob(imageDataIndex)
                    val redirectUrl = statement.F0(redirectUrlIndex)
                    val sort = statement.getLong(sortIndex).toInt()
                    val title = statement.F0(titleIndex)
                    val price = statement.F0(priceIndex)
                    val updateTime = statement.getLong(updateTimeIndex)
                    result.add(TaobaoShopItemEntity(id, imageUrl, imageData, redirectUrl, sort, title, price, updateTime))
                }
                result
            } finally {
                statement.close()
            }
        }
    }

    /**
     * OR REPLACE in the adapter replaces a conflicting row whole, so imageData is overwritten too,
     * not merged.
     */
    override suspend fun upsert(items: List<TaobaoShopItemEntity>) {
        na1.e(db, false, true) { connection ->
            insertAdapter.c(connection, items)
        }
    }

    override suspend fun deleteByIds(ids: List<Int>) {
        val builder = StringBuilder()
        builder.append("DELETE FROM taobao_shop_items WHERE id IN (")
        // One "?" placeholder per id.
        n97.a(builder, ids.size)
        val sql = builder.append(")").toString()
        na1.e(db, false, true) { connection ->
            val statement = connection.S0(sql)
            try {
                // Placeholders are 1-based and follow list order: for ids [4, 9, 12], positions 1,
                // 2 and 3 take 4, 9 and 12.
                var argIndex = 1
                for (id in ids) {
                    statement.f(argIndex, id.toLong())
                    argIndex++
                }
                statement.O0()
            } finally {
                statement.close()
            }
        }
    }

    companion object {
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
