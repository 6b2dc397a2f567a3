/*
 * Deletes the user's account. It reads the session token, passes it with the pass code to
 * AccountRemover, and maps the MsgResult onto LogoutResult. The result is published through state,
 * and only a success is also logged to Analytics.
 */
package com.welvefen.safesky.feature.me.logout

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welvefen.safesky.core.model.PassCode
import com.welvefen.safesky.core.network.MsgResult
import kotlinx.coroutines.launch
import unnamed.AccountRemover
import unnamed.Analytics
import unnamed.AppSessionRepository

class LogoutViewModel(
    private val repository: AccountRemover,
    private val appRepository: AppSessionRepository
) : ViewModel() {
    /**
     * Writable only inside this class; observers get the read-only state view.
     */
    private val mState = MutableLiveData<LogoutResult>()
    val state: LiveData<LogoutResult> = mState

    fun deleteAccount(passCode: PassCode) {
        // Each call starts its own coroutine in viewModelScope, so repeated calls can each post a
        // result, and clearing the ViewModel cancels them.
        viewModelScope.launch {
            val token = appRepository.getToken()
            when (val result = repository.removeAccount(token, passCode)) {
                is MsgResult.Success -> {
                    Analytics.logDeleteAccountSuccess()
                    mState.value = LogoutResult.Success
                }
                is MsgResult.ErrorMsg -> {
                    mState.value = LogoutResult.Error(result.errorMsg)
                }
            }
        }
    }

    /**
     * Sealed, so a when over it can cover both cases without an else branch.
     */
    sealed interface LogoutResult {
        data class Error(val errorMsg: String): LogoutResult
        data object Success : LogoutResult
    }
}
