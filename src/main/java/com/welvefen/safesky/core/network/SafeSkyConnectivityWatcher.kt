package com.welvefen.safesky.core.network

import kotlin.jvm.internal.Ref

import unnamed.StateSink

class SafeSkyConnectivityWatcher(private val sharedFlow: StateSink,private val isConnected: Ref.BooleanRef,private val network: SsfNetwork) {
    /**
     * Suspends while collecting, and every state value is passed to the collector.
     */
    suspend fun run() = sharedFlow.state.collect(
        SafeSkyConnectivityCollector(isConnected,network)
    )
}
