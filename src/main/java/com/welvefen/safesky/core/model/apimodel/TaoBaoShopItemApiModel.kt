/*
 * Maps one shop item record from JSON through Gson, with every field nullable so absent keys
 * arrive as null.
 */
package com.welvefen.safesky.core.model.apimodel

import com.google.gson.annotations.SerializedName

/**
 * The price field is a String rather than a number, so any parsing falls to the caller.
 */
data class TaoBaoShopItemApiModel (
    @SerializedName("id")
    val id: Int?,
    @SerializedName("imageUrl")
    val imageUrl: String?,
    @SerializedName("redirectUrl")
    val redirectUrl: String?,
    @SerializedName("sort")
    val sort: Int?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("price")
    val price: String?,
    @SerializedName("updateTime")
    val updateTime: Long?,
)
