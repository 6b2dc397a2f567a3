/*
 * Carries a live-streaming device's names, type, status, and its push, play and fallback play
 * URLs.
 */
package com.welvefen.safesky.core.model.apimodel.livestreamer

import com.google.gson.annotations.SerializedName

/**
 * All parameters default to empty strings, which also gives the class a no-argument constructor.
 */
data class LiveStreamerApiModel(
    @SerializedName("deviceName") val deviceName: String = "",
    @SerializedName("deviceType") val deviceType: String = "",
    @SerializedName("playFallBackUrl") val playFallBackUrl: String = "",
    @SerializedName("playUrl") val playUrl: String = "",
    @SerializedName("pushUrl") val pushUrl: String = "",
    @SerializedName("realName") val realName: String = "",
    @SerializedName("status") val status: String = ""
)
