/*
 * Sends each body as Gson JSON over the shared SafeSky web socket once its status reads Alive; if
 * that never happens within 3 seconds, nothing is sent and no error is raised.
 */
package com.welvefen.safesky.core.network

import com.welvefen.safesky.core.network.requestbody.DroneIdMiniWsBody
import com.google.gson.Gson
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

suspend fun sendDroneIdMiniDataToSafeSky3(bodies: Array<DroneIdMiniWsBody>) {
    // Waits up to 3 seconds for the web socket to be alive, polling every 500 ms
    withTimeoutOrNull(3000L) {
        while (true) {
            if (SafeSkyNetwork.safeSkyWsStatus.get() == WebSocketStatus.Alive.ordinal && SafeSkyNetwork.safeSkyWebSocket != null) {
                bodies.forEach { body ->
                    val payload = Gson().toJson(body)
                    SafeSkyNetwork.safeSkyWebSocket?.send(payload)
                }
                // Stops polling so the batch goes out just once.
                break
            } else {
                delay(500L)
            }
        }
    }
}
