/*
 * Opens one streaming completion request at a time and passes each parsed event to the caller's
 * callback. startConversation claims the single live slot through isSseAlive and builds the
 * request on a background coroutine. It keeps the returned stream only if conversationId has not
 * moved since the claim. Parse errors, close, failure and exceptions from building or opening the
 * request all go through cancelAndResetConversation. That method bumps conversationId, cancels any
 * held stream and frees the slot so a new call can start.
 */
package com.welvefen.safesky.core.network

import A6.j_2

import L6.a_2
import L6.b_2

import com.welvefen.safesky.core.model.apimodel.chatbot.BaiLianDataApiModel
import com.welvefen.safesky.core.model.datamodel.chatbot.LlmSseCallback
import com.welvefen.safesky.core.network.requestbody.BaiLianRequestBody
import com.welvefen.safesky.core.network.requestbody.BeeBotRequestBody
import com.welvefen.safesky.core.network.requestbody.DataValueAdapter
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException

import B.c_2

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import n6.E_2
import n6.Q_2
import n6.j

import w6.F_2
import w6.G_2
import w6.K_2
import w6.N_2

@Deprecated("已停用")
class LlmSseClient {
    companion object {
        private const val TAG = "LlmSseClient"
    }

    private val client: G_2

    private var eventSource: a_2? = null

    /**
     * True while a conversation is claimed; the compareAndSet in startConversation turns away a
     * second start until a reset sets it back to false.
     */
    private val isSseAlive = AtomicBoolean(false)

    /**
     * Advanced by every reset; a stream opened for an earlier value is not kept.
     */
    private var conversationId = 0L

    private val coroutineScope = E_2.a(Q_2.b)

    init {
        val builder: F_2 = F_2()
        builder.a(60, TimeUnit.SECONDS)
        // No timeout on the streaming response
        builder.x = x6.c_2.b("timeout", 0L, TimeUnit.MILLISECONDS)
        client = G_2(builder)
    }

    private fun getEventSourceListener(llmSseCallback: LlmSseCallback): b_2 {
        return object : b_2() {

            override fun onEvent(
                eventSource: a_2,
                id: String?,
                type: String?,
                data: String
            ) {
                // Each data payload is parsed on its own; a bad payload ends the whole
                // conversation instead of skipping the event, and the caller gets onFailure only
                // after the reset.
                try {
                    val rs = Gson().fromJson(data, BaiLianDataApiModel::class.java)
                    llmSseCallback.onEvent(rs!!)
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                    cancelAndResetConversation()
                    llmSseCallback.onFailure()
                } catch (e: Exception) {
                    e.printStackTrace()
                    cancelAndResetConversation()
                    llmSseCallback.onFailure()
                }
            }

            override fun onClosed(eventSource: a_2) {
                cancelAndResetConversation()
                llmSseCallback.onClosed()
            }

            override fun onFailure(eventSource: a_2, t: Throwable?, response: N_2?) {
                cancelAndResetConversation()
                llmSseCallback.onFailure()
            }
        }
    }

    /**
     * Shares the object lock with the id check in startConversation, so a reset and the storing of
     * a new stream never interleave. With no stream held it still advances conversationId and
     * clears the flag.
     */
    @Synchronized
    fun cancelAndResetConversation() {
        conversationId++
        if (eventSource != null) {
            ((eventSource as G1.c_2).c as j_2).cancel()
        }
        eventSource = null
        isSseAlive.set(false)
    }

    /**
     * 启动sse连接
     */
    fun startConversation(userPrompt: String, llmSseCallback: LlmSseCallback) {
        // The claim and the id read happen under the same lock as resets. If a conversation is
        // already alive, the call returns quietly and the callback is never invoked.
        val id = synchronized(this) {
            if (!isSseAlive.compareAndSet(
                    false,
                    true
                )
            ) {
                return
            }
            // The captured id ties the coming stream to this claim. For example, if the claim
            // happens at 3 and a reset during request setup moves the id to 4, the stream opened
            // below is cancelled instead of stored.
            conversationId
        }
        coroutineScope.j {
            try {
                val requestBody =
                    BaiLianRequestBody(
                        input = BaiLianRequestBody.Input(
                            prompt = userPrompt,
                        ),
                        parameters = BaiLianRequestBody.Parameters(
                            incrementalOutput = true,
                        )
                    )

                val gson = GsonBuilder()
                    .registerTypeAdapter(
                        BeeBotRequestBody.DataValue::class.java,
                        DataValueAdapter(0)
                    )
                    .create()

                val requestBuilder = c_2(13)
                requestBuilder.A("https://dashscope.aliyuncs.com/api/v1/apps/YOUR_APP_ID/completion")
                requestBuilder.c("Cache-Control", "no-cache")
                requestBuilder.c("Connection", "keep-alive")
                requestBuilder.c("Content-Type", "application/json")
                requestBuilder.c("Authorization", "Bearer YOUR_API_KEY")
                requestBuilder.c("X-DashScope-SSE", "enable")
                requestBuilder.r(K_2.a(gson.toJson(requestBody).toString(), null))
                val request = requestBuilder.g()

                val source = A.G_2(12, this@LlmSseClient.client)
                    .j(request, getEventSourceListener(llmSseCallback))
                // The stream may already be delivering events before this check runs, so a reset
                // that arrived meanwhile is honoured by cancelling here.
                synchronized(this@LlmSseClient) {
                    if (id == conversationId) {
                        eventSource = source
                    } else {
                        ((source as G1.c_2).c as j_2).cancel()
                    }
                }
            } catch (e: Exception) {
                // Any failure while building or opening the request frees the slot so a later
                // start can go ahead.
                e.printStackTrace()
                cancelAndResetConversation()
                llmSseCallback.javaClass
            }
        }
    }

}
