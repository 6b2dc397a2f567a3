/*
 * Describes one notification record parsed by Gson from JSON. Each of its five fields is nullable,
 * so a missing key leaves null.
 */
package com.welvefen.safesky.core.model.apimodel

import com.google.gson.annotations.SerializedName

data class SystemNotificationApiModel (
    @SerializedName("content")
    val content: String?,
    @SerializedName("httpUrl")
    val httpUrl: String?,
    @SerializedName("notificationId")
    val notificationId: Int?,
    @SerializedName("postTime")
    val postTime: Long?,
    @SerializedName("title")
    val title: String?,
)
