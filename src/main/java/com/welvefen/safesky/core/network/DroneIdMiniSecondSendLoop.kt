/*
 * Waits for the shared socket in SsfNetwork to be open, then serialises each DroneIdMiniWsBody to
 * JSON with Gson and sends it, logging every message. The loop only reads SsfNetwork's status and
 * socket fields, and DroneIdMiniSecondDelayedSender bounds the wait.
 */
package com.welvefen.safesky.core.network

import com.welvefen.safesky.core.network.requestbody.DroneIdMiniWsBody
import com.google.gson.Gson

import android.util.Log
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

class DroneIdMiniSecondSendLoop(
    private val bodies: Array<DroneIdMiniWsBody>,
) {
    // Polls every 500 ms until the SafeSky socket is alive, then sends all bodies once.
    suspend fun run() {
        while (true) {
            // The status holds an Int, so it is compared with the ordinal of Alive.
            if (SsfNetwork.safeSkyWsStatus.get() == WebSocketStatus.Alive.ordinal && SsfNetwork.safeSkyWebSocket != null) {
                for (droneIdMiniData in bodies) {
                    val json = Gson().toJson(droneIdMiniData)
                    // The socket field is read again here; if it is null by now, the safe call
                    // skips this body without error.
                    SsfNetwork.safeSkyWebSocket?.send(json)
                    Log.d(SsfNetwork.TAG, "sendDroneIdMiniDataToSafeSky:\n${json}")
                }
                // One pass only, with bodies sent in array order. An empty array ends the loop
                // with nothing sent.
                break
            } else delay(500.milliseconds)
        }
    }
}
