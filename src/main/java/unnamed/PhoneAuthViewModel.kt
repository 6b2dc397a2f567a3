/*
 * Drives changing the account's phone number. It checks input, asks the repository to send an SMS
 * code and then to bind the new number, and turns each result into a user message. All screen data
 * sits in one state flow, exposed read-only as state. This class writes msg and phoneNumber, while
 * ProfileCollector, fed from the repository's profile flow started in init, replaces the whole
 * profile. Messages stay in state until clearMessage sets msg back to null.
 */
package unnamed

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.welvefen.safesky.core.network.ApiErrorType
import com.welvefen.safesky.core.network.ApiResult
import com.welvefen.safesky.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PhoneAuthViewModel(
    private val repository: AppSessionRepository,
    private val appContext: Application
) : BaseViewModel() {

    /**
     * Internal so ProfileCollector can write the profile into it.
     */
    internal val mutableState = MutableStateFlow(AccountSecurityUiState())
    var pendingPhoneNumber = ""
    /**
     * Set before the request starts and cleared once it returns, so repeated taps skip sending
     * while a call is in flight.
     */
    @Volatile
    private var isSending = false
    val state = mutableState.asStateFlow()

    init {
        // 监听用户信息变化
        viewModelScope.launch(Dispatchers.Default) {
            // Runs for the view model's lifetime, since viewModelScope is cancelled when the view
            // model is cleared.
            repository.profileFlow.collect(ProfileCollector(this@PhoneAuthViewModel))
        }
    }

    fun clearMessage() {
        mutableState.update { it.copy(msg = null) }
    }

    fun refreshUserProfile() {
        viewModelScope.launch(Dispatchers.Default) {
            repository.refreshUserProfile()
        }
    }

    fun sendVerificationCode(phone: String, countryCode: Int) {
        // isDigitsOnly returns true for an empty string, so an empty phone is refused first.
        if (phone.isEmpty() || !TextUtils.isDigitsOnly(phone)) {
            postMessage(appContext.getString(R.string.phone_format_error))
            return
        }
        if (isSending) {
            return
        }
        isSending = true
        viewModelScope.launch(Dispatchers.Default) {
            val res = repository.requestSetNewPhoneSmsCode(phone, countryCode)
            // Cleared before the result is examined, so success and every error both allow a new
            // send.
            isSending = false
            when (res) {
                is ApiResult.Success -> {
                    // The countdown starts only after a successful send.
                    CountdownTimer.start(60000L, 1000L)
                    postMessage(appContext.getString(R.string.send_code_notice))
                }

                is ApiResult.Error -> {
                    when (res.errorType) {
                        ApiErrorType.PhoneNumberHasBeenUsed ->
                            postMessage(appContext.getString(R.string.phone_number_used))

                        ApiErrorType.RequestTooFrequent ->
                            postMessage(appContext.getString(R.string.request_too_frequent))

                        ApiErrorType.WrongPhoneNumberFormat ->
                            postMessage(appContext.getString(R.string.phone_format_error))

                        else ->
                            postMessage(appContext.getString(R.string.request_failed))
                    }
                }
            }
        }
    }

    /**
     * Suspends in the caller's context and returns true only when the repository accepts the
     * number and code.
     */
    suspend fun verifySmsCode(phone: String, smsCode: String): Boolean {
        if (phone.isEmpty() || !TextUtils.isDigitsOnly(phone)) {
            postMessage(appContext.getString(R.string.phone_format_error))
            return false
        }
        // The phone is checked first, so when both inputs are bad only the phone format error is
        // reported.
        if (!TextUtils.isDigitsOnly(smsCode) || smsCode.isEmpty()) {
            postMessage(appContext.getString(R.string.sms_code_error))
            return false
        }

        when (val res = repository.setNewPhoneNumber(phone, smsCode)) {
            is ApiResult.Success -> {
                postMessage(appContext.getString(R.string.phone_change_success))
                // The local profile gets the new number at once instead of waiting for the profile
                // flow to emit.
                mutableState.update { it.copy(userProfile = it.userProfile.copy(phoneNumber = phone)) }
                return true
            }

            is ApiResult.Error -> {
                when (res.errorType) {
                    ApiErrorType.WrongSmsCode ->
                        postMessage(appContext.getString(R.string.sms_code_error))

                    else -> postMessage(appContext.getString(R.string.request_failed))
                }
            }
        }
        return false
    }

    fun logout() {
        repository.logout()
    }

    /**
     * Each message overwrites any earlier one still in state.
     */
    fun postMessage(msg: String) = mutableState.update { it.copy(msg = msg) }

    companion object {
        val TAG = PhoneAuthViewModel::class.java.simpleName
    }
}
