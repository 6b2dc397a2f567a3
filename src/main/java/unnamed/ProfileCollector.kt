/*
 * Forwards each UserProfile it receives into the state of PhoneAuthViewModel, replacing the stored
 * profile and leaving the other state fields as they are.
 */
package unnamed

import com.welvefen.safesky.core.model.UserProfile
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class ProfileCollector(private val viewModel: PhoneAuthViewModel) : FlowCollector<UserProfile> {
    override suspend fun emit(value: UserProfile) {
        saveProfile(value)
    }

    suspend fun saveProfile(profile: UserProfile) {
        viewModel.mutableState.update { it.copy(userProfile = profile) }
    }
}
