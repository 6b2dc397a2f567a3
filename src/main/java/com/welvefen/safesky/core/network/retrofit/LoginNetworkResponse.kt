/*
 * Login response envelope holding a code, a message and token data. Gson parses the data field
 * with TokenDataDeserializer rather than its default reflection.
 */
package com.welvefen.safesky.core.network.retrofit

import com.welvefen.safesky.core.model.apimodel.TokenDataApiModel
import com.welvefen.safesky.core.network.TokenDataDeserializer
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

data class LoginNetworkResponse(
    @SerializedName("code") var code: Int?,
    @SerializedName("data") @JsonAdapter(TokenDataDeserializer::class) var data: TokenDataApiModel?,
    @SerializedName("msg") var msg: String?
)
