/*
 * Wraps a single nullable token string that Gson reads from JSON.
 */
package com.welvefen.safesky.core.model.apimodel

import com.google.gson.annotations.SerializedName

data class TokenDataApiModel (
    @SerializedName("token")
    val token: String?,
)
