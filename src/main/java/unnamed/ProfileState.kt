package unnamed

import com.welvefen.safesky.core.model.UserProfile

/**
 * What the profile screens show: the user's profile and an error to show once.
 */
data class ProfileState(
    val profile: UserProfile = UserProfile(),
    val error: String? = null
)
