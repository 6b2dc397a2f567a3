/*
 * Loads, edits and uploads the user's profile off the main thread and exposes it as a StateFlow of
 * ProfileState. Each public call and the initial load start their own coroutine on Dispatchers.IO
 * in viewModelScope. That work is cancelled when the ViewModel is cleared, and the calls are not
 * ordered relative to each other.
 */
package com.welvefen.safesky.feature.me.profile

import ui.ProfileState
import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welvefen.safesky.core.model.datamodel.UserProfile
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import repository.AppRepository

@HiltViewModel
class ProfileViewModel @Inject constructor(

    private val appRepo: AppRepository,

    context: Application

) : ViewModel() {

    /**
     * Starts with a default UserProfile and null, so collectors get a value before loading
     * finishes.
     */
    private val mutableProfile = MutableStateFlow(ProfileState(UserProfile(), null))
    val profile = mutableProfile.asStateFlow()

    fun updateUserAvatar(avatar: ByteArray) {
        if (avatar.isEmpty()) {
            // Empty avatar data is not uploaded.
            return
        }
        viewModelScope.launch(Dispatchers.IO) { uploadAvatar(avatar) }
    }

    fun updateProfile(nickname: String? = null, gender: UserProfile.Gender? = null) {
        viewModelScope.launch(Dispatchers.IO) { saveProfile(nickname, gender) }
    }

    init {
        viewModelScope.launch(Dispatchers.IO) { loadProfile() }
    }
}
