/*
 * Holds account-security screen state: user profile, an optional message and countdown seconds.
 */
package unnamed

import com.welvefen.safesky.core.model.UserProfile

data class AccountSecurityUiState(
    val userProfile: UserProfile = UserProfile(),
    val msg: String? = null,
    val countDownTimeInSecond : Int = 0
)
