/*
 * Runs DroneIdMiniSendLoop for at most 3000 ms. If the socket is not alive by then, the wait is
 * cancelled and nothing is sent, with no exception thrown.
 */
package com.welvefen.safesky.core.network

import com.welvefen.safesky.core.network.requestbody.DroneIdMiniWsBody

import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.Duration.Companion.milliseconds

class DroneIdMiniDelayedSender(private val bodies: Array<DroneIdMiniWsBody>){
    suspend fun run(){
        withTimeoutOrNull(3000.milliseconds){
            DroneIdMiniSendLoop(bodies).run()
        }
    }
}
