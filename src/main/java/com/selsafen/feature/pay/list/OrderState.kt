/*
 * Models the order screen as either loading or showing fetched orders.
 */
package com.selsafen.feature.pay.list

sealed interface OrderState {
    data object Loading : OrderState
    data class Success(val orderData: List<Any>) : OrderState
}
