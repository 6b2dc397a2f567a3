package unnamed

import androidx.room.Dao

/**
 * Room DAO of the taobao_shop_items table.
 */
@Dao
interface TaobaoShopItemStore {
    suspend fun getAll(): List<TaobaoShopItemEntity>

    suspend fun upsert(items: List<TaobaoShopItemEntity>)

    suspend fun deleteByIds(ids: List<Int>)
}
