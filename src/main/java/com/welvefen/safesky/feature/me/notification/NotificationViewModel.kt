/*
 * Holds the notification screen's state in a StateFlow that is exposed read-only.
 * loadNotifications runs on the IO dispatcher, first setting Loading and then storing the fetched
 * list as NoData or Success. markNotificationsRead sends the current list's IDs as strings to the
 * unread store, so it must follow a completed load to cover them.
 */
package com.welvefen.safesky.feature.me.notification

import android.app.Application
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import unnamed.AppSessionRepository
import unnamed.BaseViewModel
import unnamed.NotificationStateHolder

class NotificationViewModel(private val appRepo: AppSessionRepository,
                            private val context: Application,
                            private val unreadStore: NotificationStateHolder) : BaseViewModel() {
    private val mutableState = MutableStateFlow(NotificationUiState())
    val uiState: StateFlow<NotificationUiState> = mutableState.asStateFlow()

    suspend fun loadNotifications() {
        withContext(Dispatchers.IO) {
            mutableState.update {
                it.copy(
                    pageType = NotificationUiState.PageType.Loading
                )
            }

            // An empty result becomes NoData with an empty list, and any non-empty result becomes
            // Success and replaces the previous list.
            val notificationList = appRepo.fetchSystemNotifications(false)
            mutableState.update {
                it.copy(
                    pageType = if (notificationList.isEmpty()) NotificationUiState.PageType.NoData else NotificationUiState.PageType.Success,
                    notificationList = notificationList
                )
            }
        }
    }

    fun markNotificationsRead(){
        // Reads the state at call time; before any load the list is the default empty one, so
        // nothing is dismissed.
        unreadStore.dismissNotifications(mutableState.value.notificationList.map{ it.notificationId.toString() })
    }

    companion object{
        private val TAG = NotificationViewModel::class.java.simpleName
    }
}
