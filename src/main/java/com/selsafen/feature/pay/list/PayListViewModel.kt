/*
 * Loads the order list for the current session token and exposes it, along with a pull-to-refresh
 * flag, as state flows. The token is resolved once the session repository finishes initializing.
 * Both the session observer and each refresh compare that token and the recorded session version
 * against the repository's current values, and fall back to Loading when either differs. The last
 * fetched list is cached so that a cancelled or empty refresh can show it again.
 */
package com.selsafen.feature.pay.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welvefen.safesky.core.network.MsgResult
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import unnamed.AppSessionRepository
import unnamed.OrderListRepository

class PayListViewModel(
    private val orderListRepository: OrderListRepository,
    private val appRepository: AppSessionRepository
) : ViewModel() {

    private val mutableUiState = MutableStateFlow<OrderState>(OrderState.Loading)
    val uiState: StateFlow<OrderState> = mutableUiState.asStateFlow()

    private val mutableRefreshing = MutableStateFlow(false)
    val refreshingState: StateFlow<Boolean> = mutableRefreshing.asStateFlow()

    private var lastSuccess: OrderState.Success? = null

    private var refreshJob: Job? = null
    /**
     * This is replaced once the repository finishes initializing, and all later comparisons use
     * that recorded value.
     */
    private var sessionVersion = appRepository.getSessionVersion()

    // Resolves the session token once the app repository is ready
    private val tokenDeferred: Deferred<String> = viewModelScope.async {
        appRepository.awaitInitialized()
        sessionVersion = appRepository.getSessionVersion()
        appRepository.getToken()
    }

    init {
        viewModelScope.launch {
            // This token stays fixed, so any later emission with a different token or version
            // clears the cache.
            val previousToken = tokenDeferred.await()
            appRepository.sessionFlow.collect { session ->
                // If the token or the session version changed (account switched), drop the cached orders
                if (session.token != previousToken || sessionVersion != appRepository.getSessionVersion()) {
                    lastSuccess = null
                    mutableUiState.value = OrderState.Loading

                }

            }
        }
    }

    fun cancelRefresh() {
        refreshJob?.cancel()
    }

    fun refresh(fromPullToRefresh: Boolean = false) {
        if (fromPullToRefresh) {
            mutableRefreshing.value = true
        }

        // The flag is set before this guard, so a repeated pull shows the indicator until the
        // running job's finally clears it.
        if (refreshJob?.isActive == true) return
        refreshJob = viewModelScope.launch {
            mutableUiState.value = OrderState.Loading
            try {
                val currentToken = tokenDeferred.await()
                // A blank or outdated token means the session changed, so no request is made.
                if (currentToken.isBlank() || currentToken != appRepository.getToken() || sessionVersion != appRepository.getSessionVersion()) {
                    mutableUiState.value = OrderState.Loading
                    return@launch
                }
                val result = withContext(Dispatchers.IO) {
                    orderListRepository.fetchOrders(currentToken)
                }
                // This throws if the job was cancelled during the request, which skips straight to
                // the finally block.
                ensureActive()

                val finalToken = appRepository.getToken()
                // The account may have switched while the request was in flight, so the result is
                // discarded.
                if (currentToken != finalToken || sessionVersion != appRepository.getSessionVersion()) {
                    mutableUiState.value = OrderState.Loading
                    return@launch
                }

                @Suppress("UNCHECKED_CAST")
                val data = (result as? MsgResult.Success<*>)?.data as List<Any>?
                if (data != null) {
                    lastSuccess = OrderState.Success(data)
                }
                mutableUiState.value = lastSuccess ?: OrderState.Loading
            } finally {
                mutableRefreshing.value = false
                // A cancelled refresh restores the last successful list instead of staying at Loading.
                if (!isActive) {
                    mutableUiState.value = lastSuccess ?: OrderState.Loading
                }
            }
        }
    }
}
