/*
 * Holds the outcome of a password operation for the UI, with the auth and app repositories
 * injected by Hilt. Results go into a private MutableLiveData, and observers read them through the
 * read-only passwordResult view.
 */
package com.welvefen.safesky.feature.me.password

import settings.AccountSecurityUiState
import auth.AuthRepository
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import repository.AppRepository

@HiltViewModel
class PasswordViewModel @Inject constructor(

    private val passWordRepository: AuthRepository,

    private val appRepo: AppRepository
) : ViewModel() {

    private val mutablePasswordResult = MutableLiveData<AccountSecurityUiState>()
    val passwordResult: LiveData<AccountSecurityUiState> = mutablePasswordResult
}
