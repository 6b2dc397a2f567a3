/*
 * Sends a password change for the current session and publishes whether it worked: updatePassword
 * starts the request, and the screen observes result to get either Success or an Error carrying
 * the server's message.
 */
package com.welvefen.safesky.feature.me.password

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welvefen.safesky.core.network.MsgResult
import com.welvefen.safesky.core.network.requestbody.UpdatePassWordBody
import javax.inject.Inject
import kotlinx.coroutines.launch
import unnamed.AppSessionRepository
import unnamed.BaseViewModel
import unnamed.PasswordRepository

class ChangePasswordViewModel @Inject constructor(
    private val passwordRepository: PasswordRepository,
    private val appRepository: AppSessionRepository
) : BaseViewModel() {

    private val _result = MutableLiveData<UpdateResult>()
    val result: LiveData<UpdateResult> = _result

    fun updatePassword(body: UpdatePassWordBody){
        viewModelScope.launch {
            // The token is read when the request starts. The coroutine is cancelled if the
            // ViewModel is cleared before the call returns.
            val res = passwordRepository.updatePassword(appRepository.getToken(), body)
            when(res) {
                is MsgResult.Success -> {
                    // viewModelScope runs on the main thread, so setting value directly rather
                    // than with postValue is allowed here.
                    _result.value = UpdateResult.Success
                }
                is MsgResult.ErrorMsg -> {
                    _result.value = UpdateResult.Error(res.errorMsg)
                }
            }
        }

    }

    sealed interface UpdateResult{
        data object Success: UpdateResult
        data class Error(val errorMMsg: String): UpdateResult
    }
}
