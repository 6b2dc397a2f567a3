/*
 * Keeps a profile state rebuilt from every profile emission and a picture popup that is fetched
 * once and cleared once it has been shown. Each logged-in session emission starts a system
 * notification fetch. Host start and stop calls are passed to aircraftRepository, and profile
 * refreshes run on the default dispatcher.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import com.welvefen.safesky.core.model.PicturePopup
import com.welvefen.safesky.core.network.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainViewModel(
    private val appRepository: AppSessionRepository,
    private val aircraftRepository: AircraftScanManager
) : BaseViewModel() {

    companion object {
        private val TAG = MainViewModel::class.java.simpleName
    }

    private val mutableProfileState = MutableStateFlow(MainUiState())
    val profileState: StateFlow<MainUiState> = mutableProfileState.asStateFlow()

    private val popupState = MutableStateFlow<PicturePopup?>(null)
    val picturePopup: StateFlow<PicturePopup?> = popupState.asStateFlow()

    private var loaded = false

    val userSession = appRepository.sessionFlow

    init {
        viewModelScope.launch {
            // Each emission applies withUserProfile to the current state, and update retries if
            // another writer changes the state at the same time.
            appRepository.profileFlow.collect { profile ->
                mutableProfileState.update { state ->
                    state.withUserProfile(profile)
                }
            }
        }
        viewModelScope.launch {
            appRepository.sessionFlow.collect { session ->
                if (session.isLoggedIn()) {
                    // This runs for every logged-in emission, not only the first one.
                    appRepository.fetchSystemNotifications(true)
                }
            }
        }
    }

    fun onHostStarted() {
        aircraftRepository.cancelTrackingEndFlag()
    }

    fun loadInitialData() {
        // The flag is set before the fetch, so later calls do nothing even when the fetch fails.
        if (loaded) return
        loaded = true
        viewModelScope.launch {
            val result = appRepository.fetchPicturePopup()
            // A non-Success result leaves the popup unchanged.
            if (result is ApiResult.Success) {
                popupState.value = result.data
            }
        }
    }

    fun markPicturePopupShown(shown: PicturePopup) {
        // Clears the popup only if it still equals shown, so a newer popup is kept.
        popupState.compareAndSet(shown, null)
    }

    fun onHostStopped(minBackjobDelay: Long) {
        aircraftRepository.scheduleTrackingEndFlag(minBackjobDelay)
    }

    suspend fun refreshUserProfile() {
        withContext(Dispatchers.Default) {
            appRepository.refreshUserProfile()
        }
    }
}
