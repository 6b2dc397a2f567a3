/*
 * Generic response envelope of a status code, a message and a payload whose type T the caller
 * picks.
 */
package com.welvefen.safesky.core.network.retrofit

import com.google.gson.annotations.SerializedName

data class NetworkResponse<T>(
    @SerializedName("code") var code: Int?,
    @SerializedName("data") var data: T,
    @SerializedName("msg") var msg: String
)
