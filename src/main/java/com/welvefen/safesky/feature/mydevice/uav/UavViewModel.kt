/*
 * Sends a new device to the repository together with the session token and turns the result into a
 * UI event that the add-device screen observes. Each submitDevice call launches its own coroutine
 * in viewModelScope, so pending work is cancelled when the view model is cleared.
 */
package com.welvefen.safesky.feature.mydevice.uav

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.welvefen.safesky.core.network.MsgResult
import com.welvefen.safesky.core.network.requestbody.AddDeviceBody
import kotlinx.coroutines.launch
import unnamed.AppSessionRepository
import unnamed.BaseViewModel
import unnamed.EventLiveData
import unnamed.UavRepository

class UavViewModel(
    private val uavRepository: UavRepository,
    private val appRepo: AppSessionRepository
) :
    BaseViewModel() {

    /**
     * Kept private so only this view model emits events, while observers get the read-only state.
     */
    private val mutableState = EventLiveData<UiEvent>()
    val state: LiveData<UiEvent> = mutableState

    fun submitDevice(body: AddDeviceBody) {
        viewModelScope.launch {
            // The token is fetched on every submission. A Success result becomes UiEvent.Success,
            // and an ErrorMsg result carries its message into ErrorEvent.
            when (val result = uavRepository.addDevice(appRepo.getToken(), body)) {
                is MsgResult.Success -> {
                    mutableState.post(UiEvent.Success)
                }

                is MsgResult.ErrorMsg -> {
                    mutableState.post(UiEvent.ErrorEvent(result.errorMsg))
                }
            }
        }
    }

    sealed interface UiEvent {
        data object Success : UiEvent
        data class ErrorEvent(val errorMsg: String) : UiEvent {
            /**
             * Prints the message under the name Error rather than ErrorEvent.
             */
            override fun toString(): String = "Error(errorMsg=$errorMsg)"
        }
    }
}
