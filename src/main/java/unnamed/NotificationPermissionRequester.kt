package unnamed

import com.welvefen.safesky.core.model.AppVersionInfo

/**
 * A host that asks for the notification permission and then starts the download of [version].
 * Returns true when the request was launched.
 */
interface NotificationPermissionRequester {
    fun requestNotificationPermission(permissions: Array<String>, version: AppVersionInfo): Boolean
}
