/*
 * Watches a subscriber count. When it rises above zero, the collector registers SsfNetwork's
 * default network callback. When it drops to zero, it unregisters the callback and disconnects the
 * socket.
 */
package com.welvefen.safesky.core.network

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.FlowCollector

class SafeSkyConnectivityCollector(val isConnected: Ref.BooleanRef,val network: SsfNetwork): FlowCollector<Int> {
    override suspend fun emit(value: Int){
        // The shared BooleanRef prevents double registration. For example, counts 1,2,1,0 register
        // once at 1 and tear down once at 0.
        if (value > 0 && !isConnected.element) {
            isConnected.element  = true
            network.connectivityManager.registerDefaultNetworkCallback(network.defaultNetworkCallback)
        } else if (value <= 0 && isConnected.element) {
            network.connectivityManager.unregisterNetworkCallback(network.defaultNetworkCallback)
            network.disconnectSafeSkyWebSocket()
            isConnected.element  = false
        }
    } }
