/*
 * Refund record: its number, the order number, amount and status.
 */
package com.welvefen.safesky.core.model.apimodel

data class OrderRefundApiModel(
    val refundNo: String,
    val orderNo: String,
    val refundAmount: Double,
    val refundStatus: String
)
