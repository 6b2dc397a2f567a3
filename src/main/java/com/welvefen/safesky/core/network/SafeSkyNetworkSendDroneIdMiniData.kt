/*
 * Sends each drone ID mini body as JSON text over the shared WebSocket once the status is Alive
 * and the socket is set, checking every 500 ms and giving up silently after 3000 ms.
 */
package com.welvefen.safesky.core.network

import com.welvefen.safesky.core.network.requestbody.DroneIdMiniWsBody
import com.google.gson.Gson
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun sendDroneIdMiniDataWithTimeout(param: Array<DroneIdMiniWsBody>) {
    // 设置超时时间，单位：毫秒
    withTimeoutOrNull(3000) {
        while (true) {
            // 检查 safeSkyWsStatus
            if (SafeSkyNetwork.safeSkyWsStatus.get() == WebSocketStatus.Alive.ordinal && SafeSkyNetwork.safeSkyWebSocket != null) {
                // Bodies go out in array order; an empty array sends nothing but still ends the
                // wait once the socket is ready.
                param.forEach { sendData ->
                    val dataString = Gson().toJson(sendData)
                    // 发送数据到 WebSocket
                    SafeSkyNetwork.safeSkyWebSocket?.send(dataString)
                    // 记录日志
                    SafeSkyLog.v(SafeSkyNetwork.TAG, "sendDroneIdMiniDataToSafeSky:\n${dataString}")
                }
                // Leaving the timeout block stops the polling, so each call sends the bodies at
                // most once.
                return@withTimeoutOrNull // 退出循环和协程作用域
            }
            // 如果状态未满足，等待一段时间后重试
            delay(500)
        }
    }
}
