/*
 * Holds the outcome of account deletion for the UI. A Hilt-injected ViewModel with the deletion
 * and app repositories keeps a private MutableLiveData and exposes it read-only as deleteResult.
 */
package com.welvefen.safesky.feature.me.logout

import account.DeleteAccountRepository
import settings.AccountSecurityUiState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import repository.AppRepository

@HiltViewModel
class DeleteAccountViewModel @Inject constructor(

    private val deleteAccountRepository: DeleteAccountRepository,

    private val appRepo: AppRepository
) : ViewModel() {

    private val mutableDeleteResult = MutableLiveData<AccountSecurityUiState>()
    val deleteResult: LiveData<AccountSecurityUiState> = mutableDeleteResult
}
