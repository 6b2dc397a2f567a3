/*
 * Holds the sheet's icon, texts and button action as one immutable value; the getters below only
 * give second names to the constructor fields.
 */
package unnamed

import com.welvefen.safesky.core.model.AppVersionInfo

/**
 * What the update sheet shows. The default state has no version, so no sheet is shown.
 */
data class UpdateUiState(
    val appInfo: AppVersionInfo? = null,
    val versionCode: Long? = null,
    val resourceId: Int = 0,
    val title: String = "",
    val message: String = "",
    val actionText: String = "",
    val action: UpdateAction = UpdateAction.Skip,
    val dismissText: String = "",
) {
    val versionInfo: AppVersionInfo? get() = appInfo
    val promptId: Long? get() = versionCode
    val iconRes: Int get() = resourceId
    val titleText: String get() = title
    val messageText: String get() = message
    val actionLabel: String get() = actionText
    /**
     * downloadLabel reads dismissText, not actionText.
     */
    val downloadLabel: String get() = dismissText
    /**
     * Visibility depends only on appInfo, so a state with texts but no appInfo still hides the
     * sheet.
     */
    val isVisible: Boolean get() = appInfo != null
    val shouldShowUpdatePopup: Boolean get() = isVisible
}
