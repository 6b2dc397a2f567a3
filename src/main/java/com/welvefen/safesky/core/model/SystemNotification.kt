/*
 * Plain holder of one notification's text, link, id and post time.
 */
package com.welvefen.safesky.core.model

data class SystemNotification(
    val content: String,
    val httpUrl: String,
    val notificationId: Int,
    val postTime: Long,
    val title: String
)
