/*
 * Registers the network callback when the shared flow gains its first subscriber, and unregisters
 * it and disconnects the WebSocket once none remain.
 */
package com.welvefen.safesky.core.network

import kotlinx.coroutines.flow.MutableSharedFlow

private suspend fun SafeSkyNetwork.safeSkyWebSocketMsgSubscription(sharedFlow: MutableSharedFlow<*>) {
    // Keeps registration paired: counts 1, 2, 1 register once, and an initial 0 unregisters
    // nothing.
    var netIsPostNeedReConnect = false
    sharedFlow.subscriptionCount.collect {
        if (it > 0) {// has subscribers
            if (!netIsPostNeedReConnect) {
                netIsPostNeedReConnect = true
                //判断网络可用状态 并适时连接WebSocket
                connectivityManager.registerDefaultNetworkCallback(defaultNetworkCallback)
            }
        } else if (netIsPostNeedReConnect) {// no subscribers left
            connectivityManager.unregisterNetworkCallback(defaultNetworkCallback)
            disconnectSafeSkyWebSocket()
            netIsPostNeedReConnect = false
        }
    }
}
