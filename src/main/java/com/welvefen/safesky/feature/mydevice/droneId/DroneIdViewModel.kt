/*
 * Runs the add-device request off the main thread and publishes its outcome as an AddDeviceState
 * through LiveData. Each addDevice call reads the session token and calls the repository on
 * Dispatchers.Default. It then maps MsgResult.Success to SuccessState and MsgResult.ErrorMsg to an
 * ErrorState carrying the message. Only the latest state is kept, so each finished request
 * replaces the previous outcome.
 */
package com.welvefen.safesky.feature.mydevice.droneId

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welvefen.safesky.core.network.MsgResult
import com.welvefen.safesky.core.network.requestbody.AddDeviceBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppSessionRepository
import unnamed.DroneIdRepository

class DroneIdViewModel(
    private val droneIdRepository: DroneIdRepository,
    private val appRepo: AppSessionRepository
) : ViewModel() {

    /**
     * Equality is hand-written: every SuccessState is equal to any other SuccessState, and
     * ErrorStates compare by message text alone.
     */
    sealed interface AddDeviceState {
        object SuccessState : AddDeviceState {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                return other is SuccessState
            }

            override fun hashCode(): Int = 287891255

            override fun toString(): String = "Success"
        }

        class ErrorState(val errorMsg: String) : AddDeviceState {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ErrorState) return false
                return errorMsg == other.errorMsg
            }

            override fun hashCode(): Int = errorMsg.hashCode()

            override fun toString(): String = "Error(errorMsg=$errorMsg)"
        }
    }

    /**
     * Holds no value until the first request finishes, so observers receive nothing before then.
     */
    private val mutableResult = MutableLiveData<AddDeviceState>()
    val result: LiveData<AddDeviceState> get() = mutableResult

    fun addDevice(body: AddDeviceBody) {
        // viewModelScope cancels this coroutine when the ViewModel is cleared, and in that case no
        // state is posted.
        viewModelScope.launch {
            val msgResult = withContext(Dispatchers.Default) {
                val token = appRepo.getToken()
                droneIdRepository.addDevice(token, body)
            }

            when (msgResult) {
                is MsgResult.Success -> {
                    // Setting value directly is allowed here only because viewModelScope runs on
                    // the main dispatcher and withContext has already returned to it.
                    mutableResult.value = AddDeviceState.SuccessState
                }

                is MsgResult.ErrorMsg -> {
                    mutableResult.value = AddDeviceState.ErrorState(msgResult.errorMsg)
                }
            }
        }
    }
}
