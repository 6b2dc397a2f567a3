// Stand-in for Mapbox Common (not served here): only the members this app calls.
package com.mapbox.common

/** Sees each HTTP request before it is sent and each response before it is delivered. */
interface HttpServiceInterceptorInterface {
    fun onRequest(request: HttpRequest, continuation: HttpServiceInterceptorRequestContinuation)

    fun onResponse(response: HttpResponse, continuation: HttpServiceInterceptorResponseContinuation)
}

/** Carries on with a request, or answers it at once with a response. */
fun interface HttpServiceInterceptorRequestContinuation {
    fun run(requestOrResponse: HttpRequestOrResponse)
}

/** Carries on with a response. */
fun interface HttpServiceInterceptorResponseContinuation {
    fun run(response: HttpResponse)
}
