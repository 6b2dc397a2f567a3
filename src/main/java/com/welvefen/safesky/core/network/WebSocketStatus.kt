package com.welvefen.safesky.core.network

/**
 * These are the three connection states reported for the web socket.
 */
enum class WebSocketStatus { Alive, Connecting, Closed }
