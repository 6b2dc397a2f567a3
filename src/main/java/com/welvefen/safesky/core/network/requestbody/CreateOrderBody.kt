/*
 * Order-creation request body naming a plan code and a payment channel.
 */
package com.welvefen.safesky.core.network.requestbody

data class CreateOrderBody(
    val planCode: String,
    val payChannel: String,
)
