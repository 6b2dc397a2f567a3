/*
 * Holds the main screen's profile; withUserProfile returns a replaced copy.
 */
package unnamed

import com.welvefen.safesky.core.model.UserProfile

/**
 * 主界面状态。
 */
data class MainUiState(
    val userProfile: UserProfile = UserProfile()
) {
    fun withUserProfile(userProfile: UserProfile) = MainUiState(userProfile)
}
