/*
 * Reconnects the WebSocket once the default network is validated: on each capability change it
 * reads the shared status and starts a connection only when the socket is Closed.
 */
package com.welvefen.safesky.core.network

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

class DefaultNetworkCallback(private val safeSkyNetwork: SafeSkyNetwork) :
    ConnectivityManager.NetworkCallback() {
    override fun onCapabilitiesChanged(
        network: Network, networkCapabilities: NetworkCapabilities
    ) {
        super.onCapabilitiesChanged(network, networkCapabilities)
        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            // The shared status stores WebSocketStatus ordinals, so branches compare against
            // ordinal; a value matching no branch does nothing.
            when (SafeSkyNetwork.safeSkyWsStatus.get()) {
                WebSocketStatus.Closed.ordinal -> {
                    safeSkyNetwork.connectSafeSkyWebSocket()
                }

                // already trying to connect
                WebSocketStatus.Connecting.ordinal -> {}
                // connection already established
                WebSocketStatus.Alive.ordinal -> {}
            }
        }
    }
}
