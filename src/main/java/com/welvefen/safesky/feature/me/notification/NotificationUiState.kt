/*
 * Screen state that pairs a page type, Loading by default, with the notification list, empty by
 * default.
 */
package com.welvefen.safesky.feature.me.notification

import com.welvefen.safesky.core.model.SystemNotification

data class NotificationUiState(
    val pageType: PageType = PageType.Loading,
    val notificationList: List<SystemNotification> = emptyList()
) {
    sealed class PageType {
        data object Loading : PageType()
        data object Success : PageType()
        data object NoData : PageType()
    }
}
