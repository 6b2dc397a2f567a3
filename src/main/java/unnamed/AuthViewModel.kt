/*
 * Drives the login screen by keeping a LoginUiState in a StateFlow that the UI observes and
 * changing it through copy-on-update. Password login and SMS-code login are suspend functions.
 * Each one shows the indicator, checks input locally, calls the repository and returns true on
 * success, while failures are turned into localized strings in msg. Requesting an SMS code runs in
 * viewModelScope, and a second call made while a request is pending returns at once. On success it
 * starts CountdownTimer. msg stays set until resetState clears it.
 */
package unnamed

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.welvefen.safesky.core.network.ApiErrorType
import com.welvefen.safesky.core.network.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 用于处理认证（登录、短信验证码等）流程的 ViewModel
 */
class AuthViewModel(private val repository: AppSessionRepository, private val appContext: Application) :
    BaseViewModel() {

    /**
     * Single holder of UI state. Every change goes through update with copy, and update is atomic,
     * so writes from Dispatchers.Default in loginWithSmsCode and from the main scope don't drop
     * each other's fields.
     */
    private val mutableState = MutableStateFlow(
        LoginUiState()
    )
    val uiState: StateFlow<LoginUiState> = mutableState.asStateFlow()

    @Volatile
    private var requesting = false

    /**
     * 重置登录页面状态。仅清除所有字段中存储的错误。
     */
    fun resetState() {
        // Only msg is cleared; showIndicator, code and prefix keep their values.
        mutableState.update {
            it.copy(msg = null)
        }
    }

    /**
     * 统一处理登录过程中的错误，更新状态。
     */
    private fun showErrorMessage(errorType: ApiErrorType){
        // Maps each error type to a string resource. Every branch also hides the indicator, and
        // the login methods rely on this to turn off the indicator they switched on.
        when(errorType){
            ApiErrorType.WrongPwdOrAccount -> {
                mutableState.update {
                    it.copy(showIndicator = false, msg = appContext.getString(R.string.login_wrong_password))
                }
            }
            ApiErrorType.WrongSmsCode -> {
                mutableState.update {
                    it.copy(showIndicator = false, msg = appContext.getString(R.string.reg_wrong_sms_code))
                }
            }
            ApiErrorType.NoNetwork -> {
                mutableState.update {
                    it.copy(showIndicator = false, msg = appContext.getString(R.string.no_network))
                }
            }
            ApiErrorType.AccountNotRegistered -> {
                mutableState.update {
                    it.copy(showIndicator = false, msg = appContext.getString(R.string.login_account_not_registered))
                }
            }
            ApiErrorType.ServerError -> {
                mutableState.update {
                    it.copy(showIndicator = false, msg = appContext.getString(R.string.login_server_error))
                }
            }
            ApiErrorType.Unknown -> {
                mutableState.update {
                    it.copy(showIndicator = false, msg = appContext.getString(R.string.login_unknown_error))
                }
            }

            else -> {
                // Types not listed above, such as RequestTooFrequent or UnsupportedPhoneNumber,
                // are logged and shown as the generic unknown-error message.
                Log2.e(TAG, "handleLoginError: 未实现处理逻辑的错误类型：${errorType.name}")
                mutableState.update {
                    it.copy(showIndicator = false, msg = appContext.getString(R.string.login_unknown_error))
                }
            }
        }
    }

    private fun isPhoneNumberValid(phoneNumber: String): Boolean {
        // Only non-empty, all-digit strings pass, and length is not checked: "123" is accepted,
        // while "+86138" or "138 0000" is rejected. The isNotEmpty check is needed because
        // isDigitsOnly returns true for an empty string.
        return phoneNumber.isNotEmpty() && TextUtils.isDigitsOnly(phoneNumber)
    }

    private fun isVerifyCodeValid(vCode: String): Boolean {
        // Requires exactly six digits: "012345" passes, while "12345" and "12a456" fail.
        return TextUtils.isDigitsOnly(vCode) && vCode.length == 6
    }

    /**
     * 从 [AppRepository] 请求登录验证码，并更新 UI 状态。
     */
    fun requestSmsCode(phoneNumber: String, prefix: Int) {
        // An invalid number sets a fixed message, leaves the indicator alone and sends nothing.
        if (!isPhoneNumberValid(phoneNumber)) {
            mutableState.update {
                it.copy(msg = "请检查手机号格式")
            }
            return
        }
        // While a request is pending, later calls return silently and set no message.
        if (requesting) {
            return
        }
        requesting = true
        viewModelScope.launch {
            val ret = repository.requestLoginSmsCode(phoneNumber, prefix)
            // Cleared before the result is examined, so a new request is possible after either
            // outcome.
            requesting = false

            when (ret) {
                is ApiResult.Error -> {
                    // Unlike showErrorMessage, these branches only set msg and leave showIndicator
                    // unchanged. RequestTooFrequent and UnsupportedPhoneNumber get their own
                    // strings here.
                    when(ret.errorType){
                        ApiErrorType.AccountNotRegistered -> {
                            setMessage(appContext.getString(R.string.login_account_not_registered))
                        }
                        ApiErrorType.RequestTooFrequent -> {
                            setMessage(appContext.getString(R.string.login_request_too_frequent))
                        }
                        ApiErrorType.ServerError -> {
                            setMessage(appContext.getString(R.string.login_server_error))
                        }
                        ApiErrorType.NoNetwork -> {
                            setMessage(appContext.getString(R.string.no_network))
                        }
                        ApiErrorType.UnsupportedPhoneNumber -> {
                            setMessage(appContext.getString(R.string.login_unsupported_phone_number))
                        }
                        else -> {
                            setMessage(appContext.getString(R.string.login_unknown_error))
                        }
                    }
                }

                is ApiResult.Success -> {
                    // The timer starts only on success, so a failed request leaves it untouched.
                    CountdownTimer.start(60000,1000)
                    setMessage(appContext.getString(R.string.login_text_requested))
                }
            }
        }
    }

    private fun setMessage(msg: String) {
        mutableState.update {
            it.copy(msg = msg)
        }
    }

    /**
     * 使用 [AppRepository] 处理用户登录，并根据用户输入更新状态。
     */
    suspend fun login(account: String, password: String): Boolean {
        // The indicator is shown before validation, so every return path below must hide it again.
        mutableState.update {
            it.copy(showIndicator = true)
        }
        // Empty fields return false without setting any message.
        if (account.isEmpty() || password.isEmpty()) {
            mutableState.update {
                it.copy(showIndicator = false)
            }
            return false
        } else {
            // The repository receives md5(password) rather than the password as typed.
            val pwdHash = md5(password)
            when (val result = repository.loginWithPassword(account, pwdHash)) {
                is ApiResult.Success -> {
                    mutableState.update {
                        it.copy(showIndicator = false)
                    }
                    return true
                }
                is ApiResult.Error -> {
                    // showErrorMessage hides the indicator and sets msg before false is returned.
                    showErrorMessage(result.errorType)
                    return false
                }
            }
        }
    }

    /**
     * 使用 [AppRepository] 通过短信验证码处理用户登录，并根据用户输入更新状态。
     */
    suspend fun loginWithSmsCode(phoneNumber: String, vCode: String): Boolean {
        mutableState.update {
            it.copy(showIndicator = true)
        }

        // Unlike requestSmsCode, an invalid number here uses the login_err_phone resource and also
        // hides the indicator.
        if (!isPhoneNumberValid(phoneNumber)) {
            mutableState.update {
                it.copy(showIndicator = false, msg = appContext.getString(R.string.login_err_phone))
            }
            return false
        }

        if (!isVerifyCodeValid(vCode)) {
            mutableState.update {
                it.copy(showIndicator = false, msg = appContext.getString(R.string.reg_wrong_sms_code))
            }
            return false
        }
        // The repository call and the state updates run on Dispatchers.Default, and the Boolean is
        // handed back to the caller's context.
        return withContext(Dispatchers.Default){
            val result = repository.loginWithSmsCode(phoneNumber, vCode)
            when (result) {
                is ApiResult.Success -> {
                    mutableState.update {
                        it.copy(showIndicator = false)
                    }
                    return@withContext true
                }
                is ApiResult.Error -> {
                    showErrorMessage(result.errorType)
                    return@withContext false
                }
            }
        }
    }

    /**
     * Only stores code in the UI state; nothing in this class reads it.
     */
    fun setStatusCode(code: Int) {
        mutableState.update {
            it.copy(code = code)
        }
    }

    /**
     * Stored for the UI only; requestSmsCode takes its prefix as a parameter instead of reading
     * this field.
     */
    fun setPhonePrefix(prefix: Int) {
        mutableState.update {
            it.copy(prefix = prefix)
        }
    }

    companion object {
        private val TAG = AuthViewModel::class.java.simpleName
    }
}
