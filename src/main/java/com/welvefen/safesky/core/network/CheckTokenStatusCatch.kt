/*
 * Handles failures of the token status check by printing every exception the same way, whatever
 * its type. It then emits a default TokenStatus, so collectors get a value instead of the
 * exception.
 */
package com.welvefen.safesky.core.network

import com.welvefen.safesky.core.model.TokenStatus
import java.io.InterruptedIOException
import java.net.UnknownHostException
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.TimeoutCancellationException

/** checkTokenStatus()的异常 处理器 */
internal suspend fun FlowCollector<TokenStatus>.handleCheckTokenStatusError(e: Throwable) {
    when (e) {
        is UnknownHostException -> { e.printStackTrace() } // 没有网络
        is TimeoutCancellationException -> { e.printStackTrace() } // 服务器异常
        is InterruptedIOException -> { e.printStackTrace() } // 请求超时
        else -> { e.printStackTrace() }
    }
    val tokenStatus = TokenStatus()
    emit(tokenStatus)
}
