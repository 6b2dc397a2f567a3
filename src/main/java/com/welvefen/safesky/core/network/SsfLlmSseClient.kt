/*
 * Streams chatbot replies over server-sent events. startConversation URL-encodes the prompt into a
 * GET query and opens an OkHttp EventSource on an IO coroutine. Each event is parsed into an
 * SsfLlmApiModel and handed to a caller-supplied callback. isSseAlive blocks new conversations
 * until cancelAndResetConversation runs on close, failure or a bad event. That reset advances
 * conversationId, cancels the source and clears the flag.
 */
package com.welvefen.safesky.core.network

import com.welvefen.safesky.core.model.apimodel.chatbot.SsfLlmApiModel
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener
import okhttp3.sse.EventSources
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class SsfLlmSseClient {

    companion object {
        private val TAG = SsfLlmSseClient::class.java.simpleName
        private const val LLM_STREAM_URL = "https://llm-gateway.example/api/qianwen/stream"

        /** The chat gateway address; defaults to LLM_STREAM_URL, or the system property ssf.llmStreamUrl. */
        @JvmStatic var llmStreamUrl: String = System.getProperty("ssf.llmStreamUrl", LLM_STREAM_URL)
    }

    private var eventSource: EventSource? = null
    /**
     * Set by the call that starts a conversation and cleared only by cancelAndResetConversation.
     * While it is set, startConversation returns at once.
     */
    private val isSseAlive = AtomicBoolean(false)
    /** Advanced by every reset; a stream opened for an earlier value is not kept. */
    private var conversationId = 0L
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * A read timeout of zero disables the read limit, so a long-idle stream is not cut off.
     * Connecting may still take up to 60 seconds.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(60, TimeUnit.SECONDS)
        .readTimeout(0, TimeUnit.MILLISECONDS)
        .build()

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
        val id = synchronized(this) {
            // Only the caller that flips the flag from false to true goes on. The id is captured
            // under the same lock the reset uses to increment it.
            val isSseAlreadyRunning = !isSseAlive.compareAndSet(false, true)
            if (isSseAlreadyRunning) {
                return
            }
            conversationId
        }

        coroutineScope.launch {
            try {
                val req = Request.Builder()
                    .url("$llmStreamUrl?question=${URLEncoder.encode(userPrompt, "UTF-8")}")
                    .addHeader("Cache-Control", "no-cache")
                    .addHeader("Connection", "keep-alive")
                    .addHeader("Content-Type", "application/json")
                    .build()
                // The factory starts connecting right away, so listener callbacks can run before
                // the source is stored below.
                val source = EventSources.createFactory(client)
                    .newEventSource(req, getEventSourceListener(sseCallback))
                synchronized(this@SsfLlmSseClient) {
                    // If a reset has happened since the start, this stream is stale and is
                    // cancelled. For example, the start captures 0 and a reset makes
                    // conversationId 1, so 0 != 1 and the source is cancelled.
                    if (id == conversationId) eventSource = source else source.cancel()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                cancelAndResetConversation()
                sseCallback.onFailure()
            }
        }
    }

    private fun getEventSourceListener(
        sseCallback: SsfLlmSseCallback
    ): EventSourceListener {
        return object : EventSourceListener() {
            override fun onOpen(eventSource: EventSource, response: Response) {
                super.onOpen(eventSource, response)
                sseCallback.onOpen()
            }

            override fun onClosed(eventSource: EventSource) {
                super.onClosed(eventSource)
                cancelAndResetConversation()
                sseCallback.onClosed()
            }

            override fun onEvent(
                eventSource: EventSource,
                id: String?,
                type: String?,
                data: String
            ) {
                super.onEvent(eventSource, id, type, data)
                try {
                    // The event data is a JSON object whose content field is a string that itself
                    // holds the model JSON. It is parsed in two steps.
                    val originalJson = Gson().fromJson<JsonObject>(data.trimIndent(), JsonObject::class.java)
                        .get("content")
                        .asString

                    // Get rid of escape characters in the reposnse json string
                    val json = originalJson.replace("\\\"", "\"")

                    val ssfLlmApiModel = Gson().fromJson<SsfLlmApiModel>(json, SsfLlmApiModel::class.java)
                    sseCallback.onEvent(ssfLlmApiModel)
                } catch (je: JsonSyntaxException) {
                    je.printStackTrace()
                    cancelAndResetConversation()
                    sseCallback.onFailure()
                } catch (e: Exception) {
                    e.printStackTrace()
                    cancelAndResetConversation()
                    sseCallback.onFailure()
                }
            }

            override fun onFailure(
                eventSource: EventSource,
                t: Throwable?,
                response: Response?
            ) {
                super.onFailure(eventSource, t, response)
                cancelAndResetConversation()
                sseCallback.onFailure()
            }
        }
    }

    @Synchronized
    fun cancelAndResetConversation() {
        conversationId++
        eventSource?.cancel()
        eventSource = null
        isSseAlive.set(false)
    }
}
