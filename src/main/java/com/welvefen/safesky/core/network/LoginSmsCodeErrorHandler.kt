/*
 * Turns a thrown exception into an ApiResult.Error emitted on the given collector, after printing
 * its stack trace.
 */
package com.welvefen.safesky.core.network

import java.io.InterruptedIOException
import java.net.UnknownHostException

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.FlowCollector

class LoginSmsCodeErrorHandler(){
    suspend fun handle(collector: FlowCollector<ApiResult<Any>>, e: Throwable) {
        e.printStackTrace()
        // UnknownHostException maps to NoNetwork. Coroutine or socket timeouts
        // (InterruptedIOException) map to ServerError, and anything else maps to Unknown.
        val errorType = when (e) {
            is UnknownHostException -> ApiErrorType.NoNetwork
            is TimeoutCancellationException -> ApiErrorType.ServerError
            is InterruptedIOException -> ApiErrorType.ServerError
            else -> ApiErrorType.Unknown
        }
        collector.emit(ApiResult.Error(errorType))
    }
}
