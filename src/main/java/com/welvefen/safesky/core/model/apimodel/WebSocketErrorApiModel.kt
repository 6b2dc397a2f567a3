/*
 * WebSocket payload variant that carries only an error message.
 */
package com.welvefen.safesky.core.model.apimodel

data class WebSocketErrorApiModel(val msg: String) : WebSocketDataApiModel()
