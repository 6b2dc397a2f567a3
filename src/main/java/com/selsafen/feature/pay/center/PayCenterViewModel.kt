/*
 * Publishes a pay center's VIP state as a StateFlow, plus a loading flag for pull-to-refresh. An
 * init-time collector of the repository's VIP flow resets to Loading on null and applies later
 * emissions only after an accepted refresh and while no refresh runs. loadVipState runs at most
 * one refresh at a time, drops results whose token or session version changed mid-request, then
 * publishes the last accepted state.
 */
package com.selsafen.feature.pay.center

import androidx.lifecycle.viewModelScope
import com.welvefen.safesky.core.model.apimodel.VIPStateApiModel
import com.welvefen.safesky.core.network.MsgResult
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import unnamed.AppSessionRepository
import unnamed.BaseViewModel

class PayCenterViewModel(
    private val repository: AppSessionRepository
) : BaseViewModel() {
    /**
     * Checking isActive on this job keeps refreshes from overlapping.
     */
    private var loadJob: Job? = null
    /**
     * Republished after each accepted refresh; if it is null, the state stays Loading.
     */
    private var lastVipState: VipState.Loaded? = null
    /**
     * Becomes true only after a refresh whose session stayed unchanged; until then the collector
     * ignores non-null emissions.
     */
    private var loaded = false

    private val mutableVipState = MutableStateFlow<VipState>(VipState.Loading)
    val vipState: StateFlow<VipState> = mutableVipState.asStateFlow()

    private val mutableLoading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = mutableLoading.asStateFlow()

    init {
        viewModelScope.launch {
            repository.vipStateFlow.collect { result ->
                when (result) {
                    null -> {
                        loaded = false
                        lastVipState = null
                        mutableVipState.value = VipState.Loading
                    }
                    else -> {
                        // Emissions during a refresh are skipped because that refresh publishes
                        // its own result.
                        if (loaded && loadJob?.isActive != true) {
                            updateVipState(result)
                        }
                    }
                }
            }

        }
    }

    private fun updateVipState(result: MsgResult<VIPStateApiModel>?) {
        // Returns without changing state unless the result is Success with a non-null vip and the
        // token is not blank.
        val vip = (result as? MsgResult.Success<VIPStateApiModel?>)?.data
            ?.takeIf { it.vip != null }
            ?.takeIf { repository.getToken().isNotBlank() }
            ?: return
        val loadedState = VipState.Loaded(vip)
        lastVipState = loadedState
        mutableVipState.value = loadedState
    }

    fun loadVipState(fromPullToRefresh: Boolean = false) {
        if (fromPullToRefresh) {
            mutableLoading.value = true
        }
        // A pull-to-refresh during a running job only shows the spinner, and that job's finally
        // clears it.
        if (loadJob?.isActive == true) return
        // The lazy start stores the job in loadJob before its body can run.
        loadJob = viewModelScope.launch(start = CoroutineStart.LAZY) {
            mutableVipState.value = VipState.Loading
            try {
                repository.awaitInitialized()
                val requestToken = repository.getToken()
                val requestSessionVersion = repository.getSessionVersion()
                val result = repository.refreshVipState()
                // Ignore the result if the session changed while the request was running.
                if (requestToken != repository.getToken() ||
                    requestSessionVersion != repository.getSessionVersion() ||
                    requestToken.isBlank()
                ) {
                    // The finally block still clears the loading flag, but vipState stays Loading.
                    return@launch
                }
                loaded = true
                updateVipState(result)
                mutableVipState.value = lastVipState ?: VipState.Loading
            } finally {
                mutableLoading.value = false
            }
        }
        loadJob?.start()
    }

    fun cancel() {
        loadJob?.cancel()
        // Any running job's finally also clears the flag; vipState keeps its current value,
        // possibly Loading.
        loadJob = null
        mutableLoading.value = false
    }
}
