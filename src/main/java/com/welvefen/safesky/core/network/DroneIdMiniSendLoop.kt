/*
 * Serialises each DroneIdMiniWsBody with Gson and sends it over SsfNetwork.safeSkyWebSocket once
 * the status field reports Alive. DroneIdMiniDelayedSender cancels the waiting after 3000 ms.
 */
package com.welvefen.safesky.core.network

import com.welvefen.safesky.core.network.requestbody.DroneIdMiniWsBody
import com.google.gson.Gson

import android.util.Log
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

class DroneIdMiniSendLoop(
    private val bodies: Array<DroneIdMiniWsBody>,
) {
    // Polls every 500 ms until the SafeSky socket is alive, then sends all bodies once.
    suspend fun run() {
        while (true) {
            // Both the status and a non-null socket are required. The socket is read again at send
            // time.
            if (SsfNetwork.safeSkyWsStatus.get() == WebSocketStatus.Alive.ordinal && SsfNetwork.safeSkyWebSocket != null) {
                bodies.forEach { droneIdMiniData ->
                    val json = Gson().toJson(droneIdMiniData)
                    // If the socket field has become null since the check, the safe call skips the
                    // body silently.
                    SsfNetwork.safeSkyWebSocket?.send(json)
                    Log.d(SsfNetwork.TAG, "sendDroneIdMiniDataToSafeSky:\n${json}")
                }
                // Leaves after the first full pass, so nothing is resent. Cancellation can only
                // land during delay.
                break
            } else delay(500.milliseconds)
        }
    }
}
