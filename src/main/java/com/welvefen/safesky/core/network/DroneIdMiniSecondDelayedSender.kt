/*
 * Runs DroneIdMiniSecondSendLoop with a 3000 ms limit. withTimeoutOrNull swallows the timeout, so
 * run returns normally whether or not anything was sent.
 */
package com.welvefen.safesky.core.network

import com.welvefen.safesky.core.network.requestbody.DroneIdMiniWsBody

import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.Duration.Companion.milliseconds

class DroneIdMiniSecondDelayedSender(private val bodies: Array<DroneIdMiniWsBody>){
    suspend fun run(){
        withTimeoutOrNull(3000.milliseconds) {
            DroneIdMiniSecondSendLoop(bodies).run()
        }
    }
}
