/*
 * Tracks two separate results for identity verification: one for the verification itself and one
 * for the code step. Each is a private MutableLiveData behind a read-only LiveData, and Hilt
 * injects the auth and app repositories.
 */
package com.welvefen.safesky.feature.me.verify

import settings.AccountSecurityUiState
import auth.AuthRepository
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import repository.AppRepository

@HiltViewModel
class VerifyIdentityViewModel @Inject constructor(

    private val passWordRepository: AuthRepository,

    private val appRepo: AppRepository
) : ViewModel() {

    private val mutableVerifyState = MutableLiveData<AccountSecurityUiState>()
    val verifyState: LiveData<AccountSecurityUiState> = mutableVerifyState

    private val mutableCodeState = MutableLiveData<AccountSecurityUiState>()
    val codeState: LiveData<AccountSecurityUiState> = mutableCodeState
}
