/*
 * Feeds a MutableSharedFlow's subscriber count into SafeSkyConnectivityCollector, so the network
 * callback is held only while the flow has subscribers.
 */
package com.welvefen.safesky.core.network

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.MutableSharedFlow

class SafeSkyConnectivityWatcher(private val sharedFlow: MutableSharedFlow<*>,private val isConnected: Ref.BooleanRef,private val network: SsfNetwork) {
    /**
     * subscriptionCount is a StateFlow, so collect never completes and run suspends until
     * cancelled.
     */
    suspend fun run(): Nothing = sharedFlow.subscriptionCount.collect(
        SafeSkyConnectivityCollector(isConnected,network)
    )
}
