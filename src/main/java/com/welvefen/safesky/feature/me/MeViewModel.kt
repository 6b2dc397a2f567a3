/*
 * Me-screen view model whose state starts with an empty UserProfile and a null message. At
 * construction it launches MeInitBlock with itself in viewModelScope, using Q_2.b as the coroutine
 * context. A read-only LiveData view of a private MutableLiveData is exposed as message.
 */
package com.welvefen.safesky.feature.me

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welvefen.safesky.core.model.datamodel.UserProfile
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import N2.MeInitBlock
import N2.MeUiState
import n6.Q_2
import z2.AppRepository

class MeViewModel(
     private val appRepo: AppRepository, context: Application
) :
    ViewModel() {

    private val _uiState = MutableStateFlow(MeUiState(user = UserProfile(), message = null))
    val uiStateFlow: StateFlow<MeUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch(Q_2.b) {
            MeInitBlock(this@MeViewModel)
        }
    }

    /**
     * Declared after init, so it is initialized only after the launch call in init has returned.
     */
    private val _mm = MutableLiveData<String>()
    val message: LiveData<String> = _mm
}
