/*
 * OkHttp interceptor that writes debug logs only for requests under the vip API path, and returns
 * every response unchanged. Each logged call takes the next number from a counter shared by all
 * instances. Under that number it logs the request line, then either the IO failure (rethrown) or
 * the status with the time to headers, then the body in chunks.
 */
package com.welvefen.safesky.core.network

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.atomic.AtomicLong

class MembershipDebugInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Only requests whose encoded path starts with the vip prefix are logged. All others pass
        // straight through.
        if (!request.url.encodedPath.startsWith("/api/v4/vip/")) {
            return chain.proceed(request)
        }

        val requestId = nextRequestId.incrementAndGet()
        val startedAt = System.nanoTime()
        Log.d(
            TAG,
            "[$requestId] REQUEST ${request.method} ${request.url}"
        )

        val response = try {
            chain.proceed(request)
        } catch (e: IOException) {
            Log.d(TAG, "[$requestId] FAILED ${e.javaClass.simpleName}: ${e.message}")
            throw e
        }

        // The time is taken once proceed returns, so it covers the wait for headers, not the body
        // download.
        val elapsedMs = (System.nanoTime() - startedAt) / 1_000_000
        Log.d(
            TAG,
            "[$requestId] RESPONSE HTTP ${response.code} ${response.message} headersAfter=${elapsedMs}ms"
        )

        try {
            // peekBody copies the body into a buffer, so the caller still receives an unread
            // response body.
            val body = response.peekBody(Long.MAX_VALUE).string()
            val maxChunkLength = 800
            var start = 0
            var part = 0
            // Log the body in chunks, never splitting a surrogate pair
            while (start < body.length) {
                var end = minOf(start + maxChunkLength, body.length)
                // For a 2000-char body, the parts are 0–800, 800–1600 and 1600–2000. If char 799
                // were a high surrogate, the first part would end at 799 instead.
                if (end < body.length && body[end - 1].isHighSurrogate()) end--
                part++
                Log.d(TAG, "[$requestId] BODY part=$part ${body.substring(start, end)}")
                start = end
            }
            Log.d(TAG, "[$requestId] END parts=$part chars=${body.length}")
        } catch (e: IOException) {
            // A failed body read is only logged, and the response is still returned.
            Log.d(TAG, "[$requestId] BODY_READ_FAILED ${e.javaClass.simpleName}: ${e.message}")
        }

        return response
    }

    private companion object {
        const val TAG = "SSF_MembershipAPI"
        val nextRequestId = AtomicLong()
    }
}
