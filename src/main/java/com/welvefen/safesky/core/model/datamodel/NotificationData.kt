/*
 * A notification entry; the defaults give an empty, unread item without detail.
 */
package com.welvefen.safesky.core.model.datamodel

data class NotificationData(
    val title: String = "",

    val content: String = "",

    val date: Long = 0L,
    val isRead: Boolean = false,
    val hasDetail: Boolean = false
)
