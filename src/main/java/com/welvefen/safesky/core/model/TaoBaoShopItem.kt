/*
 * Holds one shop item's image URL and bytes, link, order, title, price and update time.
 */
package com.welvefen.safesky.core.model

data class TaoBaoShopItem(
    val id: Int,
    val imageUrl: String,
    val imageData: ByteArray,
    val redirectUrl: String,
    val sort: Int,
    val title: String,
    val price: String,
    val updateTime: Long
)
