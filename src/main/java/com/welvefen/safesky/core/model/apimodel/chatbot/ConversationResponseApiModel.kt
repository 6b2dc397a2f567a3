/*
 * Holds a Gson-parsed conversation reply with a success flag, request and message ids, and a list
 * of type/value string pairs.
 */
package com.welvefen.safesky.core.model.apimodel.chatbot

import com.google.gson.annotations.SerializedName

data class ConversationResponseApiModel(
    @SerializedName("data")
    val `data`: List<Data?>?,
    @SerializedName("messageId")
    val messageId: String?,
    @SerializedName("requestId")
    val requestId: String?,
    @SerializedName("success")
    val success: Boolean?
) {
    /**
     * Entries in the data list may themselves be null.
     */
    data class Data(
        @SerializedName("type")
        val type: String?,
        @SerializedName("value")
        val value: String?
    )
}
