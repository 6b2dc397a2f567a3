/*
 * Reports a token with nullable validity and expiration fields, all filled by Gson from the
 * matching JSON keys.
 */
package com.welvefen.safesky.core.model.apimodel

import com.google.gson.annotations.SerializedName

data class TokenStatusApiModel (
    @SerializedName("token")
    val token: String?,
    @SerializedName("valid")
    val valid: Boolean?,
    @SerializedName("expirationTime")
    val expirationTime: Int?,
)
