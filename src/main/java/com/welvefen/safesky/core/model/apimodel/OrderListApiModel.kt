/*
 * One order entry; implementing Serializable lets it go anywhere a java.io.Serializable is
 * accepted.
 */
package com.welvefen.safesky.core.model.apimodel

import java.io.Serializable

data class OrderListApiModel(
    val phone: String,
    val orderNo: String,
    val userId: Int,
    val planCode: String,
    val payAmount: Double,
    val payChannel: String,
    val orderStatus: Int?,
    val payTime: String?,
    val createTime: String,
    val planName: String? = null
) : Serializable
