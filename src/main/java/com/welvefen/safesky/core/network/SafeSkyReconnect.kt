/*
 * Waits safeSkyWsReconnectInterval seconds, then reconnects the SafeSky WebSocket; for example, an
 * interval of 5 gives a 5000 ms delay.
 */
package com.welvefen.safesky.core.network

import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.delay
import android.util.Log

/** 重连SafeSky */
internal suspend fun SsfNetwork.reconnectSafeSkyWebSocket() {
    delay((safeSkyWsReconnectInterval * 1000L).milliseconds)
    Log.d(SsfNetwork.TAG, "try to reconnect to SafeSky WebSocket.")
    connectSafeSkyWebSocket()
}
