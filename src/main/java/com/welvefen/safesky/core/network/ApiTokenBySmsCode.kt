/*
 * Exchanges a phone number and SMS code for an API token, delivered as one ApiResult through a
 * cold Flow, so the request runs only when collected. The response code picks Success or an error
 * type, and the catch operator turns exceptions thrown by the request into error results.
 */
package com.welvefen.safesky.core.network

import com.welvefen.safesky.core.network.requestbody.SmsLoginBody
import java.io.InterruptedIOException
import java.net.UnknownHostException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

internal fun SafeSkyNetwork.getApiTokenBySmsCode(
    phoneNumber: String,
    vCode: String,
): Flow<ApiResult<String>> {
    return flow {
        val response = networkApi.getApiTokenByVCode(
            SmsLoginBody(
                phoneNumber,
                vCode,
            ),
        )
        // A null response has a null code and falls to else, giving Unknown, as does any other
        // code such as 500.
        when (response?.code) {
            200 -> {
                val token = response?.data?.token
                // A 200 without a token is reported as ServerError, not Success.
                if (token == null) {
                    emit(ApiResult.Error(ApiErrorType.ServerError))
                } else {
                    emit(ApiResult.Success(token))
                }
            }

            400 -> {
                emit(ApiResult.Error(ApiErrorType.WrongSmsCode))
            }

            404 -> {
                emit(ApiResult.Error(ApiErrorType.AccountNotRegistered))
            }

            else -> {
                emit(ApiResult.Error(ApiErrorType.Unknown))
            }
        }
    }.catch { throwable ->
        throwable.printStackTrace()
        // Socket read timeouts are InterruptedIOException subclasses, so they map to ServerError
        // like coroutine timeouts.
        when (throwable) {
            is UnknownHostException -> {//no network
                emit(ApiResult.Error(ApiErrorType.NoNetwork))
            }

            is TimeoutCancellationException -> {//服务器异常
                emit(ApiResult.Error(ApiErrorType.ServerError))
            }

            is InterruptedIOException -> {//服务器异常
                emit(ApiResult.Error(ApiErrorType.ServerError))
            }

            else -> {
                emit(ApiResult.Error(ApiErrorType.Unknown))
            }
        }
    }
}
