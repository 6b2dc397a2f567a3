/*
 * Holds an HTTP status code and an optional body stream, with a 2xx success check, text reading
 * and closing.
 */
package com.welvefen.safesky.core.network

import java.io.Closeable
import java.io.InputStream

class AirspaceDataNetworkResponse(
    val code: Int,
    private val bodyStream: InputStream?
) : Closeable {

    val isSuccessful: Boolean
        get() = code in 200..299

    fun byteStream(): InputStream? = bodyStream

    fun string(): String? {
        // The use block closes the reader and the stream under it, so the body can be read as text
        // only once.
        return bodyStream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }
    }

    override fun close() {
        bodyStream?.close()
    }
}
