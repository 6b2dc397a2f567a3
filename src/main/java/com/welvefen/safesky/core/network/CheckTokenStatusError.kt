/*
 * Turns any failure during a token status check into an empty TokenStatus: every exception type
 * only prints its stack trace, then a default TokenStatus is emitted, so collectors receive a
 * status instead of an error.
 */
package com.welvefen.safesky.core.network

import com.welvefen.safesky.core.model.TokenStatus
import java.io.InterruptedIOException
import java.net.UnknownHostException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.FlowCollector

//如果出现错误，直接返回Token是空的结果。
private suspend fun FlowCollector<TokenStatus>.checkTokenStatusError(throwable: Throwable) {
    when (throwable) {
        is UnknownHostException -> {//no network
            throwable.printStackTrace()
        }

        is TimeoutCancellationException -> {//服务器异常
            throwable.printStackTrace()
        }

        is InterruptedIOException -> {//服务器异常
            throwable.printStackTrace()
        }

        else -> {
            throwable.printStackTrace()
        }
    }
    emit(TokenStatus())
}
