/*
 * Mirrors the stored user profile into two state flows, exposes VIP results and device counts, and
 * sends profile refreshes, avatar uploads and profile edits to the repository. A collector started
 * in init copies each profile emission into both UiState and ProfileState. The refresh method uses
 * isLoading so that it runs only one job at a time, and it keeps a separate refreshing flag for
 * pulls started by the user. Refresh errors land in UiState.errorMsg, which reset clears, while
 * clearError clears the ProfileState error.
 */
package com.welvefen.safesky.feature.me

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welvefen.safesky.core.model.DeviceCount
import com.welvefen.safesky.core.model.UserProfile
import com.welvefen.safesky.core.model.apimodel.VIPStateApiModel
import com.welvefen.safesky.core.network.ApiResult
import com.welvefen.safesky.core.network.MsgResult
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import unnamed.AppSessionRepository
import unnamed.BaseViewModel
import unnamed.ProfileState

class ProfileViewModel(
    private val repo: AppSessionRepository,
    private val app: Application
) : BaseViewModel() {

    companion object {
        val TAG = ProfileViewModel::class.java.simpleName
    }

    private val _uiState = MutableStateFlow(UiState())
    val uiStateFlow: StateFlow<UiState> = _uiState.asStateFlow()

    private val _profileState = MutableStateFlow(ProfileState(UserProfile(), null))
    val uiState: StateFlow<ProfileState> = _profileState.asStateFlow()
    /**
     * Both uiState and profileState read the same _profileState flow of ProfileState; the UiState
     * type is exposed as uiStateFlow instead.
     */
    val profileState: StateFlow<ProfileState> get() = uiState

    private val _refreshingState = MutableStateFlow(false)
    val refreshingFlow: StateFlow<Boolean> = _refreshingState.asStateFlow()

    init {
        // Keep the UI state in sync with the stored user profile
        viewModelScope.launch(Dispatchers.Default) {
            repo.profileFlow.collect { userProfile ->
                _uiState.update { it.copy(userProfile = userProfile) }
                _profileState.update { it.copy(profile = userProfile) }
            }
        }
    }

    private val _vipState = MutableLiveData<DeviceCount?>()
    val vipState: LiveData<DeviceCount?> = _vipState

    /**
     * Each repository result becomes a VipState, and a null result stays null; sharing starts
     * eagerly, so the value is null until the first result is mapped.
     */
    val vipFlow = repo.vipStateFlow
        .map { result ->
            when (result) {
                is MsgResult.Success -> VipState.Success(result.data)
                is MsgResult.ErrorMsg -> VipState.Error(result.errorMsg)
                null -> null
            }
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = null
        )

    /**
     * Set by refresh before it launches and cleared in that job's finally block.
     */
    private var isLoading = false

    sealed interface VipState {
        data class Success(val vipStateApiModel: VIPStateApiModel?) : VipState
        data class Error(val errorMsg: String) : VipState
    }


    /**
     * Until the profile collector emits, this holds the default guest profile with loadState
     * Loading.
     */
    data class UiState(
        val userProfile: UserProfile = UserProfile.defaultGuestProfile(),
        val errorMsg: String? = null,
        val loadState: LoadState = LoadState.Loading
    )

    enum class LoadState { Loading, Success }

    fun reset() {
        _uiState.update { it.copy(errorMsg = null) }
    }

    fun loadVipState() {
        viewModelScope.launch(Dispatchers.Default) {
            // On error, _vipState keeps its previous value; postValue is used because this runs on
            // Dispatchers.Default.
            val stateRes = repo.getDeviceCount(repo.getToken())
            when (stateRes) {
                is ApiResult.Success -> _vipState.postValue(stateRes.data)
                // Errors are ignored
                is ApiResult.Error -> {}
            }
        }
    }

    fun refresh(isRefreshByUser: Boolean = false) {
        // The flag is raised before the isLoading check, so a user pull during a running refresh
        // still shows the indicator, and that running job's finally clears it.
        if (isRefreshByUser)
            _refreshingState.value = true
        if (isLoading) return
        isLoading = true
        _uiState.update { it.copy(loadState = LoadState.Loading) }

        viewModelScope.launch {
            try {
                // Give up on the profile refresh after 15 seconds
                val b = withTimeout(15_000) {
                    repo.refreshUserProfile()
                }
                // Only a true result sets Success; any other result leaves loadState at Loading
                // with no errorMsg.
                if (b == true)
                    _uiState.update { it.copy(loadState = LoadState.Success) }
            } catch (e: CancellationException) {
                // On the JVM a timeout from withTimeout is also a CancellationException, so it is
                // rethrown here rather than recorded as errorMsg.
                throw e
            } catch (e: Exception) {
                _uiState.update { it.copy(errorMsg = e.message ?: e.toString()) }
            } finally {
                // Runs on success, error, timeout and cancellation, so the guard and the indicator
                // are both released.
                isLoading = false
                _refreshingState.value = false
            }
        }
    }

    fun load() {
        refresh()
    }

    fun clearError() {
        _profileState.update { it.copy(error = null) }
    }

    /**
     * Uploads the picked image as the new avatar, then reloads the profile for its new link.
     */
    fun uploadAvatar(avatar: ByteArray) {
        if (avatar.isEmpty()) {
            // Empty avatar data is not uploaded.
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            // The refresh runs in the same coroutine, after the upload call returns.
            repo.uploadAvatar(avatar)
            repo.refreshUserProfile()
        }
    }

    fun updateProfile(nickname: String? = null, gender: UserProfile.Gender? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            // Only the nickname and gender are forwarded; the last two arguments are always null.
            repo.updateUserProfile(nickname, gender, null, null)
        }
    }
}
