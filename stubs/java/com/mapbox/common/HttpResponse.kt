// Stand-in for Mapbox Common (not served here): only the members this app calls.
package com.mapbox.common

import com.mapbox.bindgen.Expected

class HttpResponse(
    val requestId: Long,
    val request: HttpRequest,
    val result: Expected<HttpRequestError, HttpResponseData>,
)

class HttpResponseData(
    val headers: HashMap<String, String>,
    val code: Int,
    val data: ByteArray,
)

class HttpRequestError(
    val message: String,
) {
    override fun toString(): String = "HttpRequestError($message)"
}

/** Either a request to send on or a response that answers it without the network. */
class HttpRequestOrResponse private constructor(
    private val requestOrNull: HttpRequest?,
    private val responseOrNull: HttpResponse?,
) {
    constructor(request: HttpRequest) : this(request, null)
    constructor(response: HttpResponse) : this(null, response)

    val isRequest: Boolean get() = requestOrNull != null
    val isResponse: Boolean get() = responseOrNull != null

    val request: HttpRequest
        get() = requestOrNull ?: throw IllegalStateException("Holds a response, not a request")

    val response: HttpResponse
        get() = responseOrNull ?: throw IllegalStateException("Holds a request, not a response")
}
