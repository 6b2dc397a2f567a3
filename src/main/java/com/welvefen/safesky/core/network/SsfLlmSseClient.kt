package com.welvefen.safesky.core.network

import com.welvefen.safesky.core.model.apimodel.chatbot.SsfLlmApiModel
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import unnamed.a22
import unnamed.g56
import unnamed.pn1
import unnamed.s36
import unnamed.x12
import unnamed.y12
import unnamed.yy4
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Runs one conversation at a time. A start while one is active is ignored.
 */
class SsfLlmSseClient {

    companion object {
        private val TAG = SsfLlmSseClient::class.java.simpleName
    }

    private var eventSource: x12? = null
    private val isSseAlive = AtomicBoolean(false)
    private val coroutineScope = CoroutineScope(SupervisorJob() + pn1.b())
    private val client = yy4.a()
        .f(60, TimeUnit.SECONDS)
        .T(0, TimeUnit.MILLISECONDS)
        .c()

    abstract class SsfLlmSseCallback {
        open fun onOpen() {

        }

        open fun onClosed() {

        }

        open fun onEvent(ssfLlmApiModel: SsfLlmApiModel) {

        }

        open fun onFailure() {

        }
    }

    fun startConversation(
        userPrompt: String,
        sseCallback: SsfLlmSseCallback
    ) {
        // compareAndSet claims the single slot atomically. A concurrent caller gets false and
        // returns without any callback.
        val isSseAlreadyRunning = !isSseAlive.compareAndSet(false, true)
        if (isSseAlreadyRunning) {
            return
        }

        coroutineScope.launch {
            try {
                // The prompt is URL-encoded as UTF-8 so spaces and non-ASCII text survive in the
                // query.
                val req = s36.a()
                    .n("https://llm-gateway.example/api/qianwen/stream?question=${URLEncoder.encode(userPrompt, "UTF-8")}")
                    .a("Cache-Control", "no-cache")
                    .a("Connection", "keep-alive")
                    .a("Content-Type", "application/json")
                    .b()
                eventSource = a22.b(client)
                    .a(req, getEventSourceListener(sseCallback))
            } catch (e: Exception) {
                e.printStackTrace()
                // Reset before onFailure, so the callback can start a new conversation right away.
                cancelAndResetConversation()
                sseCallback.onFailure()
            }
        }
    }

    private fun getEventSourceListener(
        sseCallback: SsfLlmSseCallback
    ): y12 {
        return object : y12() {
            override fun onClosed(eventSource: x12) {
                super.onClosed(eventSource)
                // Frees the slot so a later startConversation is accepted.
                cancelAndResetConversation()
            }

            override fun onEvent(
                eventSource: x12,
                id: String?,
                type: String?,
                data: String
            ) {
                super.onEvent(eventSource, id, type, data)
                try {
                    // The event's "content" field is a string that holds the model JSON. A missing
                    // field throws and is handled below as a failure.
                    val originalJson = Gson().fromJson<JsonObject>(data.trimIndent(), JsonObject::class.java)
                        .get("content")
                        .asString

                    // Get rid of escape characters in the reposnse json string
                    val json = originalJson.replace("\\\"", "\"")

                    val ssfLlmApiModel = Gson().fromJson<SsfLlmApiModel>(json, SsfLlmApiModel::class.java)
                    sseCallback.onEvent(ssfLlmApiModel)
                } catch (je: JsonSyntaxException) {
                    je.printStackTrace()
                    // Cancels the stream and frees the slot before reporting the failure.
                    cancelAndResetConversation()
                    sseCallback.onFailure()
                } catch (e: Exception) {
                    e.printStackTrace()
                    cancelAndResetConversation()
                    sseCallback.onFailure()
                }
            }

            override fun onFailure(
                eventSource: x12,
                t: Throwable?,
                response: g56?
            ) {
                super.onFailure(eventSource, t, response)
                // Frees the slot so a later start is accepted.
                cancelAndResetConversation()
            }
        }
    }

    /**
     * Can run more than once. With no open stream, it only clears the running flag.
     */
    fun cancelAndResetConversation() {
        eventSource?.cancel()
        eventSource = null
        isSseAlive.set(false)
    }
}
