/*
 * Carries three nullable stream address strings that Gson reads from the JSON keys named in the
 * annotations.
 */
package com.welvefen.safesky.core.model.apimodel

import com.google.gson.annotations.SerializedName

data class StreamAuthUrlApiModel (
    @SerializedName("playFallBackUrl")
    val playFallBackUrl: String?,
    @SerializedName("playUrl")
    val playUrl: String?,
    @SerializedName("pushUrl")
    val pushUrl: String?,
)
