/*
 * Requests an API token with a phone number and SMS verification code, and turns the outcome into
 * a flow of ApiResult. getApiTokenBySmsCodeRequest builds the flow: emitApiTokenBySmsCode sends
 * the request and maps the response code to a result, and handleApiTokenBySmsCodeError turns any
 * exception thrown on the way into an error result.
 */
package com.welvefen.safesky.core.network

import com.welvefen.safesky.core.model.apimodel.TokenDataApiModel
import com.welvefen.safesky.core.network.requestbody.SmsLoginBody
import java.io.InterruptedIOException
import java.net.UnknownHostException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import android.util.Log
import kotlinx.coroutines.TimeoutCancellationException

private suspend fun FlowCollector<ApiResult<String>>.emitApiTokenBySmsCode(network: SsfNetwork, phoneNumber: String, vCode: String) {
    val apiTokenFroSmsCodeBody = SmsLoginBody(phoneNumber, vCode)
    val response = network.networkApi.getApiTokenByVCode(apiTokenFroSmsCodeBody)
    // A null response skips every branch and ends in the last else, which logs "null" as the code
    // and emits Unknown.
    if (response?.code == 200) {
        val tokenDataRaw = response?.data as TokenDataApiModel?
        val token = tokenDataRaw?.token
        // Code 200 with a missing token or missing data is treated as a server error.
        if (token != null) { // 拿到了token, 重要
            emit(ApiResult.Success(token))
        } else {
            emit(ApiResult.Error(ApiErrorType.ServerError))
        }
    } else if (response?.code == 400) { // 短信验证码错误
        emit(ApiResult.Error(ApiErrorType.WrongSmsCode))
    } else if (response?.code == 404) { // 此手机号没有在服务器注册过.
        emit(ApiResult.Error(ApiErrorType.AccountNotRegistered))
    } else {
        Log.d(SsfNetwork.TAG, "getApiTokenByVCode: 未知状态码：${response?.code}")
        emit(ApiResult.Error(ApiErrorType.Unknown))
    }
}

private suspend fun FlowCollector<ApiResult<String>>.handleApiTokenBySmsCodeError(e: Throwable) {
    e.printStackTrace()
    // Socket timeouts are subclasses of InterruptedIOException, so they land in that branch;
    // TimeoutCancellationException is a CancellationException rather than an IO exception, so it
    // needs its own check.
    when (e) {
        is UnknownHostException -> { emit(ApiResult.Error(ApiErrorType.NoNetwork)) } // 没有网络
        is TimeoutCancellationException -> { emit(ApiResult.Error(ApiErrorType.ServerError)) } // 服务器异常
        is InterruptedIOException -> { emit(ApiResult.Error(ApiErrorType.ServerError)) } // 请求超时
        else -> { emit(ApiResult.Error(ApiErrorType.Unknown)) }
    }
}

/**
 * The flow is cold, so the request runs again on each collection, and catch only handles
 * exceptions thrown upstream, not those from the collector.
 */
internal fun SsfNetwork.getApiTokenBySmsCodeRequest(phoneNumber: String, vCode: String): Flow<ApiResult<String>> = flow {
    emitApiTokenBySmsCode(this@getApiTokenBySmsCodeRequest, phoneNumber, vCode)
}.catch { e ->
    handleApiTokenBySmsCodeError(e)
}
