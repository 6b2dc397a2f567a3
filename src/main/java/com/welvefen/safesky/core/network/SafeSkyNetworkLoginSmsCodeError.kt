/*
 * Turns a failure from the login SMS code request into an ApiResult.Error emitted on the calling
 * flow, after printing the stack trace.
 */
package com.welvefen.safesky.core.network

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.FlowCollector
import java.io.InterruptedIOException
import java.net.UnknownHostException

internal suspend fun FlowCollector<ApiResult<*>>.handleLoginSmsCodeError(e: Throwable) {
    e.printStackTrace()

    // A failed host lookup reports NoNetwork, a coroutine timeout or an InterruptedIOException
    // (which includes socket timeouts) reports ServerError, and anything else reports Unknown.
    when (e) {
        is UnknownHostException -> {
            emit(ApiResult.Error(ApiErrorType.NoNetwork))
        }
        is TimeoutCancellationException -> {
            emit(ApiResult.Error(ApiErrorType.ServerError))
        }
        is InterruptedIOException -> {
            emit(ApiResult.Error(ApiErrorType.ServerError))
        }
        else -> {
            emit(ApiResult.Error(ApiErrorType.Unknown))
        }
    }
}
