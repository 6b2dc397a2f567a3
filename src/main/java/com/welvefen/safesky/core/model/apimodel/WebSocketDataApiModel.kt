/*
 * Sealed root, so every WebSocket payload subtype must sit in this package and module.
 */
package com.welvefen.safesky.core.model.apimodel

sealed class WebSocketDataApiModel
