/*
 * App-wide messages: a logout request or a navigation to a destination.
 */
package com.welvefen.safesky.core.model

sealed class AppMessage {
    data object RequestLogout : AppMessage()
    data class Navigation(val appNavDest: AppNavDest) : AppMessage()
}
