/*
 * Account-security view model that holds its screen state in one MutableStateFlow and launches
 * AccountInitBlock at construction. requestSmsCode checks the number, uses the submitting flag to
 * block a second request and then launches SmsRequestBlock. verifyPhoneCode checks both inputs
 * before it calls the repository; on success it writes the phone into the profile. Both outcomes
 * report their text through the errorMessage field.
 */
package com.welvefen.safesky.feature.me.account

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welvefen.safesky.R
import com.welvefen.safesky.core.network.ApiErrorType
import com.welvefen.safesky.core.network.ApiResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import O2.AccountInitBlock
import O2.AccountSecurityUiState
import O2.SmsRequestBlock
import n6.Q_2
import z2.AircraftRepository
import z2.AppRepository

class AccountSecurityViewModel(
    private val appRepo: AppRepository,
    private val aircraftRepo: AircraftRepository,
    private val context: Application
) : ViewModel() {

    private var _phone: String = ""

    // uiState 的唯一数据来源
    private val _uiState = MutableStateFlow(AccountSecurityUiState())
    val uiStateFlow: StateFlow<AccountSecurityUiState> = _uiState.asStateFlow()

    //逻辑状态
    @Volatile
    var submitting = false

    init {
        viewModelScope.launch(Q_2.b) {
            AccountInitBlock(this@AccountSecurityViewModel)
        }
    }

    // 请求短信验证码
    fun requestSmsCode(type: Int, phoneNumber: String) {
        // 检查手机号是否合法
        if (!TextUtils.isDigitsOnly(phoneNumber) || phoneNumber.isEmpty()) {
            // The separate empty check is needed because isDigitsOnly returns true for "".
            val error = context.getString(R.string.im_not_mobile)
            showError(error)
            return
        }
        // 已有验证码请求正在进行
        if (submitting) return
        // Only this method writes it, and only to true; because it is a public var, holders of
        // this view model can reset it.
        submitting = true
        viewModelScope.launch(Q_2.b) { SmsRequestBlock(this@AccountSecurityViewModel, phoneNumber, type) }
    }

    //验证码校验
    suspend fun verifyPhoneCode(phoneNum: String, verifyCode: String): Boolean {
        // 检查手机号是否合法
        if (!TextUtils.isDigitsOnly(phoneNum)) {
            // There is no empty check here, so an empty phoneNum passes, unlike in requestSmsCode.
            showError(context.getString(R.string.wrong_phone_number))
            return false
        }
        // 校验验证码是否合法
        if (!TextUtils.isDigitsOnly(verifyCode) || verifyCode.isEmpty()) {
            showError(context.getString(R.string.wrong_sms_code))
            return false
        }
        return when (val result = appRepo.verifyPhoneCode(phoneNum, verifyCode)) {
            is ApiResult.Success -> {
                // The success text also travels through errorMessage.
                showError(context.getString(R.string.verify_success))
                // The nested copy replaces only the profile's phone field and keeps the rest of
                // the profile.
                _uiState.update { it.copy(profile = it.profile.copy(phone = phoneNum)) }
                true
            }

            /**
             * 错误状态处理
             */
            is ApiResult.Error -> {
                // Only WrongSmsCode gets its own message; every other error type shows send_error.
                when (result.errorType) {
                    ApiErrorType.WrongSmsCode -> {
                        showError(context.getString(R.string.wrong_sms_code))
                    }
                    else -> {
                        showError(context.getString(R.string.send_error))
                    }
                }
                false
            }
        }
    }


    // 展示错误信息
    private fun showError(msg: String) {
        // Overwrites any message already shown.
        _uiState.update { it.copy(errorMessage = msg) }
    }


}
