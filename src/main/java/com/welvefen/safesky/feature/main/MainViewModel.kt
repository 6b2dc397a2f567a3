/*
 * Main-screen view model that exposes the repository's state flow directly. On creation it
 * launches MainInitBlock with itself in viewModelScope. fetchUpdateInfo turns the repository's
 * ApiResult into a nullable value.
 */
package com.welvefen.safesky.feature.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welvefen.safesky.core.model.datamodel.AppUpdateInfo
import com.welvefen.safesky.core.model.datamodel.UserProfile
import com.welvefen.safesky.core.network.ApiResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import L2.MainInitBlock
import L2.MainUiState
import z2.AircraftRepository
import z2.AppRepository

class MainViewModel(
    private val appRepo: AppRepository,
    private val aircraftRepo: AircraftRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(MainUiState(user = UserProfile()))
    /**
     * Observers read appRepo.uiStateFlow itself, so they see the state held by the repository.
     */
    val uiStateFlow: StateFlow<MainUiState> = appRepo.uiStateFlow

    init {
        viewModelScope.launch { MainInitBlock(this@MainViewModel) }
    }

    /**
     * Any ApiResult.Error becomes null, so the error type does not reach the caller.
     */
    suspend fun fetchUpdateInfo(versionCode: String): AppUpdateInfo? {
        when (val result = appRepo.getUpdateInfo(versionCode)) {
            is ApiResult.Success -> return result.data
            is ApiResult.Error -> return null
        }
    }
}
