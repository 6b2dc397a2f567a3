/*
 * Order details keyed by orderNo, mapped from JSON by Gson through SerializedName, and
 * Serializable so the object can be passed whole.
 */
package com.welvefen.safesky.core.model.apimodel

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class OrderNoApiModel(
    @SerializedName("orderNo")
    val orderNo: String,
    @SerializedName("planCode")
    val planCode: String,
    @SerializedName("payAmount")
    val payAmount: Double,
    @SerializedName("payChannel")
    val payChannel: String,
    @SerializedName("orderStatus")
    val orderStatus: Int?,
    @SerializedName("payTime")
    val payTime: String?,
    @SerializedName("createTime")
    val createTime: String,
    val planName: String? = null
) : Serializable
