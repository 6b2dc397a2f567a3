/*
 * Backs a verification screen that sends an SMS code and checks the code the user enters. Each
 * call launches a coroutine in viewModelScope, passes the session token from appRepo to
 * passWordRepository, and maps the MsgResult onto a Result posted to its own LiveData. A
 * successful send also starts the shared countdown timer before the fixed success message is
 * posted.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welvefen.safesky.core.network.MsgResult
import kotlinx.coroutines.launch

class VerificationViewModel(
    private val passWordRepository: PasswordRepository,
    private val appRepo: AppSessionRepository,
) : BaseViewModel() {
    private val _sendCodeResult = MutableLiveData<Result>()
    val sendCodeResult: LiveData<Result> = _sendCodeResult

    private val _verifyResult = MutableLiveData<Result>()
    val verifyResult: LiveData<Result> = _verifyResult

    fun sendCode() {
        viewModelScope.launch {
            val token = appRepo.getToken()
            // Log tagged with the first stack frame outside the logger itself
            val priority = LogConfig.currentLevel()
            // Frames for which isLoggerFrame is true are skipped; if no frame remains, the tag is
            // an empty string.
            val caller = Thread.currentThread().stackTrace.firstOrNull { !isLoggerFrame(it) }
            printLog(priority, caller?.let { tagOf(it) } ?: "", "sendCode", null)
            when (val result = passWordRepository.sendSmsCode(
                appRepo.getToken()
            )) {
                is MsgResult.Success -> {
                    // Started with 60000 ms and 1000 ms, and only after a successful send, so a
                    // failed send starts no countdown.
                    CountdownTimer.shared.start(60000L, 1000L)
                    _sendCodeResult.value = Result.Success("验证码已发送")
                }

                is MsgResult.ErrorMsg -> {
                    // The repository's error text is passed to observers unchanged.
                    _sendCodeResult.value = Result.Error(result.errorMsg)
                }
            }
        }
    }

    fun verifyCode(code: String) {
        viewModelScope.launch {
            // The when covers only the Success and ErrorMsg cases, and Success's data is forwarded
            // as the String payload of Result.Success.
            when (val result = passWordRepository.verifyPasswordCode(
                appRepo.getToken(),
                code
            )) {
                is MsgResult.Success -> {
                    _verifyResult.value = Result.Success(result.data)
                }

                is MsgResult.ErrorMsg -> {
                    _verifyResult.value = Result.Error(result.errorMsg)
                }
            }
        }
    }

    /**
     * Shared by both LiveData streams, so observers tell the outcome apart by type, not by which
     * stream fired.
     */
    sealed interface Result {
        data class Success(val data: String) : Result
        data class Error(val errorMsg: String) : Result
    }
}
