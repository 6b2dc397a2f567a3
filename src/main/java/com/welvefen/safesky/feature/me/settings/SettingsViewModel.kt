/*
 * Holds account settings state in a StateFlow and fills it from initSettings, which starts on
 * Dispatchers.IO when the ViewModel is created.
 */
package com.welvefen.safesky.feature.me.settings

import settings.AccountSecurityUiState
import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import repository.AircraftRepository
import repository.AppRepository

@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val appRepo: AppRepository,
    private val aircraftRepo: AircraftRepository,
    context: Application
) : ViewModel() {

    /**
     * Exposed as a MutableStateFlow, so screens can write to it as well as collect from it; it
     * starts with a default AccountSecurityUiState.
     */
    val settings: MutableStateFlow<AccountSecurityUiState> = MutableStateFlow(AccountSecurityUiState())

    init {
        viewModelScope.launch(Dispatchers.IO) {
            initSettings()
        }
    }
}
