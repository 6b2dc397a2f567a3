/*
 * Handles OkHttp WebSocket events for the SafeSky connection by keeping the shared status flag and
 * socket reference in SafeSkyNetwork current and by turning droneUpdate messages into
 * RemoteDevicesApiModel values. onOpen marks the status Alive and resets the reconnect interval.
 * onFailure and onClosed mark it Closed and clear the socket, so senders that poll the status wait
 * again. Only onFailure schedules a reconnect. Parsed lists go through the network's three parse
 * methods and are emitted on its message flow from networkScope.
 */
package com.welvefen.safesky.core.network

import com.welvefen.safesky.core.model.apimodel.RemoteDevicesApiModel
import com.google.gson.JsonArray
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class SafeSkyWsListener(private val network: SafeSkyNetwork): WebSocketListener() {

    override fun onOpen(webSocket: WebSocket, response: Response) {
        SafeSkyNetwork.safeSkyWsStatus.set(WebSocketStatus.Alive.ordinal)
        // Resetting to 1 means the next failure waits one second before reconnecting; this
        // listener never raises the interval.
        network.safeSkyWsReconnectInterval = 1
        SafeSkyLog.i(SafeSkyNetwork.TAG, "SafeSky websocket status: Alive")
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        try {
            val msg = JsonParser.parseString(text)
            // A missing type gives null and is only logged; any other type value matches no branch
            // and the message is dropped.
            val type = msg.asJsonObject.get("type")?.asString
            when (type) {
                "droneUpdate" -> {
                    // A missing array is replaced by an empty one after a warning, so the update
                    // is still emitted with the other lists; a non-array value throws
                    // IllegalStateException, caught below, and nothing is emitted.
                    val astmDevicesJson = msg.asJsonObject.get("droneIDMiniDataForUser")?.asJsonArray ?: JsonArray().apply {
                        SafeSkyLog.w(SafeSkyNetwork.TAG, "onMessage: 无法找到 name 为 'droneIDMiniData' 的 json token")
                    }
                    val mqttDevicesJson = msg.asJsonObject.get("mqttDroneIDData")?.asJsonArray ?: JsonArray().apply {
                        SafeSkyLog.w(SafeSkyNetwork.TAG, "onMessage: 无法找到 name 为 'mqttDroneIDData' 的 json token")
                    }
                    val fakeDataJson = msg.asJsonObject.get("fakeData")?.asJsonArray ?: JsonArray().apply {
                        SafeSkyLog.w(SafeSkyNetwork.TAG, "onMessage: 无法找到 name 为 'fakeData' 的 json token")
                    }

                    val astmDevicesResult = network.parseAstmDevicesJson(astmDevicesJson)
                    val mqttDevicesResult = network.parseMqttDroneIdJson(mqttDevicesJson)
                    val fakeDataResult = network.parseRidDataJson(fakeDataJson)

                    // The emit is launched on networkScope because emit suspends and this callback
                    // does not run in a coroutine.
                    SafeSkyNetwork.networkScope.launch {
                        network._safeSkyWebSocketMsg.emit(
                            RemoteDevicesApiModel(
                                mqttDevicesResult,
                                astmDevicesResult,
                                fakeDataResult
                            )
                        )
                    }
                }
                null -> {
                    SafeSkyLog.w(SafeSkyNetwork.TAG, "onMessage: 无法找到 name 为 `type` 的 json token")
                }
            }
        } catch (e: JsonParseException) {
            // 抛出的其实是 JsonSyntaxException, 属于 JsonParseException
            e.printStackTrace()
            SafeSkyLog.e(SafeSkyNetwork.TAG, "onMessage: failed to parse json: \n$text")
        } catch (e: IllegalStateException) {
            // msg.asJsonObject 在 msg 不是 json 对象时抛出
            e.printStackTrace()
        }
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        SafeSkyNetwork.safeSkyWsStatus.set(WebSocketStatus.Closed.ordinal)
        SafeSkyNetwork.safeSkyWebSocket = null
        SafeSkyLog.e(SafeSkyNetwork.TAG, "SafeSky websocket connection failed.")

        SafeSkyNetwork.networkScope.launch {
            // With an interval of 1 this waits 1000 ms before connectSafeSkyWebSocket is called.
            delay(network.safeSkyWsReconnectInterval * 1000)
            SafeSkyLog.i(SafeSkyNetwork.TAG, "try to reconnect to SafeSky WebSocket.")
            network.connectSafeSkyWebSocket()
        }
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        SafeSkyNetwork.safeSkyWsStatus.set(WebSocketStatus.Closed.ordinal)
        // Nothing is scheduled here, so this listener does not retry after a normal close.
        SafeSkyNetwork.safeSkyWebSocket = null
        SafeSkyLog.i(SafeSkyNetwork.TAG, "SafeSky websocket status: Closed")
    }
}
