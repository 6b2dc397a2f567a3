package unnamed

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Cached shop item; imageData holds the downloaded image bytes (empty until loaded).
 */
@Entity(tableName = "taobao_shop_items")
data class TaobaoShopItemEntity(
    @PrimaryKey val id: Int,
    val imageUrl: String,
    val imageData: ByteArray,
    val redirectUrl: String,
    val sort: Int,
    val title: String,
    val price: String,
    val updateTime: Long
)
