package unnamed

import com.welvefen.safesky.core.model.UserProfile

/**
 * What the main screen shows of the signed-in user.
 */
data class MainUiState(val user: UserProfile = UserProfile()) {
    fun withUserProfile(profile: UserProfile): MainUiState = copy(user = profile)
}
