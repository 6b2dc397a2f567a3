/*
 * Keeps the login screen's state in a single MutableStateFlow that the UI reads through a
 * read-only view, and runs the password and phone login paths against the repository. Password
 * login sets the submitting flag, checks its input, hashes the password to lowercase MD5 hex and
 * sends it to the repository. On success it logs an analytics event; on failure it turns the error
 * type into a localized message, and it clears the flag on every return path. login() checks the
 * number's characters and guards against a second request with loginInProgress before it launches
 * LoginRequestBlock with this view model. The remaining methods each overwrite one field of the
 * state.
 */
package com.welvefen.safesky.feature.login

import android.app.Application
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welvefen.safesky.R
import com.welvefen.safesky.core.network.ApiErrorType
import com.welvefen.safesky.core.network.ApiResult
import J2.LoginRequestBlock
import J2.LoginUiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.security.MessageDigest
import u2.AnalyticsEvent
import u2.AnalyticsParamAccount
import u2.AnalyticsParamMethod
import z2.AppRepository

/**
 * 登录逻辑相关操作
 * @param appRepo 与手机相关功能的交互
 * @param context 全局上下文，工具类中须使用长生命周期
 */
class LoginViewModel(
    private val appRepo: AppRepository, private val context: Application
) : ViewModel() {

    /**
     * Volatile so that a write made on one thread is seen on others. It is a public var, so any
     * holder of this view model can reset it; inside this class only login() writes it, and only
     * to true.
     */
    @Volatile
    var loginInProgress = false// 表示登录请求正在执行中

    /**
     * Every change goes through update with copy, which MutableStateFlow applies atomically by
     * retrying on concurrent writes.
     */
    private val _uiState = MutableStateFlow(LoginUiState())
    val uiStateFlow = _uiState.asStateFlow()


    /**
     * Returns true only for ApiResult.Success. An empty phone or password returns false at once,
     * with no network call and no error message.
     */
    suspend fun loginByPassword(phone: String, password: String): Boolean {
        // Set before validation, so the UI can show progress right away; each of the three return
        // paths below sets it back to false.
        _uiState.update { it.copy(submitting = true) }

        if (phone.isEmpty() || password.isEmpty()) {
            _uiState.update { it.copy(submitting = false) }
            return false
        }

        // Kotlin's toByteArray uses UTF-8, and MD5 always yields 16 bytes, so pwdMd5 is 32 hex
        // characters. %02x on a negative Byte prints its unsigned value, so -1 becomes "ff" and 10
        // becomes "0a".
        val md5 = MessageDigest.getInstance("MD5")
        val hashBytes = md5.digest(password.toByteArray())
        val sb = StringBuilder()
        for (b in hashBytes) {
            sb.append(String.format("%02x", b))
        }
        val pwdMd5 = sb.toString()

        // The two branches cover every ApiResult case seen here, and the inner returns exit the
        // function directly.
        return when (val result = appRepo.loginByPassword(phone, pwdMd5)) {
            is ApiResult.Success -> {
                // Records the method as "password" and the phone number as the account, before
                // submitting is cleared.
                AnalyticsEvent.USER_LOGIN_SUCCESS.logEvent(
                    listOf(
                        AnalyticsParamMethod("password"),
                        AnalyticsParamAccount(phone)
                    )
                )
                _uiState.update { it.copy(submitting = false) }
                return true
            }
            is ApiResult.Error ->{
                _uiState.update { it.copy(submitting = false) }
                // Submitting is cleared first and the message is set afterwards, so observers see
                // two separate emissions.
                handleLoginError(result.errorType)
                return false
            }
        }
    }

    /**
     * The mode value is not checked here; it is passed as-is to LoginRequestBlock.
     * TextUtils.isDigitsOnly returns true for an empty string, so "" passes this check, while
     * "138a" sets phoneError and returns. Nothing in this method clears phoneError.
     */
    fun login(mode: Int, phoneNumber: String) {
        // 检查手机号是否合法
        if (!TextUtils.isDigitsOnly(phoneNumber)) {
            _uiState.update {
                it.copy(phoneError = true)
            }
            return
        }
        // 已有登录请求正在进行
        if (loginInProgress) return

        loginInProgress = true

        // The coroutine is cancelled when the view model is cleared.
        viewModelScope.launch {
            LoginRequestBlock(this@LoginViewModel, phoneNumber, mode)
        }
    }

    /**
     * 显示错误提示信息
     */
    fun showErrorMessage(message: String?) {
        // Passing null has the same effect as clearError.
        _uiState.update { it.copy(errorMessage = message) }
    }


    /**
     * BackendError and any type not listed both show unknown_error; only the unlisted types are
     * also logged at warning level with their enum name.
     */
    private fun handleLoginError(type: ApiErrorType) {
        when (type) {
            ApiErrorType.BackendError ->
                _uiState.update {
                    it.copy(
                        errorMessage = context.getString(R.string.unknown_error)
                    )
                }

            ApiErrorType.InvalidCredentials ->
                _uiState.update {
                    it.copy(
                        errorMessage = context.getString(R.string.password_wrong)
                    )
                }

            ApiErrorType.TooManyFailed ->
                _uiState.update {
                    it.copy(
                        errorMessage = context.getString(R.string.too_many_failed)
                    )
                }

            ApiErrorType.InvalidDate->
                _uiState.update {
                    it.copy(
                        errorMessage = context.getString(R.string.data_incorrect)
                    )
                }
            ApiErrorType.WrongSmsCode->
                _uiState.update {
                    it.copy(
                        errorMessage = context.getString(R.string.wrong_sms_code)
                        )
                }
            else -> {
                Log.w("LoginViewModel", "handleLoginError: 未实现处理逻辑的错误类型：${type.name}")
                _uiState.update {
                    it.copy(
                        errorMessage = context.getString(R.string.unknown_error)
                    )
                }
            }
        }
    }


    /**
     * Stores the value as given, with no range check.
     */
    fun setCountdown(seconds:Int){
        _uiState.update { it.copy(countdown = seconds) }
    }

    /**
     * 清除错误提示信息
     */
    fun clearError() {
        _uiState.update { it.copy(errorMessage = null) }
    }

    /**
     * 清除手机号码状态
     */
    fun clearLoginStatus() {
        // Resets only phoneNumber; phoneError and errorMessage keep their values.
        _uiState.update { it.copy(phoneNumber = null) }
    }

}
