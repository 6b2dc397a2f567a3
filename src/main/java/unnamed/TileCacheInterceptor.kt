/*
 * Stands between the Mapbox HTTP service and the network for tile URLs recognized by
 * SuitableAirspaceTileRequest. onRequest rewrites authorization through withAuthorization. When
 * the parsed request qualifies, it reads diskCache in a coroutine and resumes the continuation
 * with either a cached response or the rewritten request. onResponse passes each response through
 * cacheResponse, which filters it and queues the disk write on the same scope. tokenProvider and
 * diskCache are queried on each call, so a changed token or enabled flag applies to the next
 * request.
 */
package unnamed

import com.mapbox.bindgen.ExpectedFactory
import com.mapbox.common.HttpRequest
import com.mapbox.common.HttpRequestOrResponse
import com.mapbox.common.HttpResponse
import com.mapbox.common.HttpResponseData
import com.mapbox.common.HttpServiceInterceptorInterface
import com.mapbox.common.HttpServiceInterceptorRequestContinuation
import com.mapbox.common.HttpServiceInterceptorResponseContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * HTTP interceptor for suitable airspace tile requests.
 *
 * Any Authorization header on a tile request is replaced by the current bearer token, if one is set.
 * When the disk cache is enabled, the request carries a generation and a token is available,
 * the cached entry for that generation is served from disk; otherwise the request goes to the network.
 * Network responses with status 200 or 204 and a non-blank X-Tile-Version header are written
 * to the disk cache asynchronously.
 */
internal class TileCacheInterceptor(
    private val tokenProvider: TileSessionCoordinator,
    private val diskCache: SuitableAirspaceCache2,
    dispatcher: CoroutineDispatcher,
) : HttpServiceInterceptorInterface {

    /**
     * SupervisorJob keeps one failed read or write coroutine from cancelling the scope, so later
     * launches still run.
     */
    private val scope = CoroutineScope(SupervisorJob() + dispatcher)

    override fun onRequest(
        request: HttpRequest,
        continuation: HttpServiceInterceptorRequestContinuation,
    ) {
        // The request is rewritten before any cache decision, so both the bypass path and the
        // network fallback send the token-updated headers.
        val tokenizedRequest = request.withAuthorization()
        val parsedRequest = SuitableAirspaceTileRequest.parseTileRequest(request.url)
        // Any one of these skips the disk and resumes at once: a missing generation (including a
        // URL that does not parse), a disabled cache, or a null or blank token. Only a parsed URL
        // is logged.
        if (parsedRequest?.generation == null || !diskCache.isEnabled() || tokenProvider.getAuthToken().isNullOrBlank()) {
            parsedRequest?.let {
                Log2.i(
                    "SuitableAirspaceCache",
                    "CACHE_REQUEST_BYPASS " +
                        "key=${it.key} generation=${it.generation} enabled=${diskCache.isEnabled()} " +
                        "authorized=${!tokenProvider.getAuthToken().isNullOrBlank()}",
                )
            }
            continuation.run(HttpRequestOrResponse(tokenizedRequest))
            return
        }

        // The continuation is resumed from this coroutine on the dispatcher, not from onRequest's
        // caller.
        scope.launch {
            // A read that throws is treated like a miss, so a cache failure falls back to the
            // network.
            val entry = runCatching {
                diskCache.read(parsedRequest.key, parsedRequest.generation)
            }.getOrNull()
            if (entry == null) {
                Log2.i(
                    "SuitableAirspaceCache",
                    "CACHE_NETWORK_FALLBACK key=${parsedRequest.key} generation=${parsedRequest.generation}",
                )
                continuation.run(HttpRequestOrResponse(tokenizedRequest))
            } else {
                val headers = HashMap(entry.headers)
                // This marker lets cacheResponse recognize a disk-served response and skip writing
                // it back if it reaches onResponse.
                headers["X-SouSouFly-Internal-Response-Source"] = "disk-cache-v1"
                val responseData = HttpResponseData(
                    headers,
                    entry.status,
                    entry.body,
                )
                val response = HttpResponse(
                    0,
                    tokenizedRequest,
                    ExpectedFactory.createValue(responseData),
                )
                Log2.i(
                    "SuitableAirspaceCache",
                    "CACHE_RESPONSE_FROM_DISK key=${parsedRequest.key} status=${entry.status}",
                )
                continuation.run(HttpRequestOrResponse(response))
            }
        }
    }

    override fun onResponse(
        response: HttpResponse,
        continuation: HttpServiceInterceptorResponseContinuation,
    ) {
        // The checks run synchronously but the write is launched, so the response is passed on
        // without waiting for disk I/O.
        cacheResponse(response)
        continuation.run(response)
    }

    private fun cacheResponse(response: HttpResponse) {
        if (!diskCache.isEnabled()) return
        val parsedRequest = SuitableAirspaceTileRequest.parseTileRequest(response.request.url) ?: return
        val generation = parsedRequest.generation ?: return
        val responseData = response.result.value ?: return

        if (responseData.headers["X-SouSouFly-Internal-Response-Source"] == "disk-cache-v1") {
            Log2.i("SuitableAirspaceCache", "CACHE_WRITE_SKIP key=${parsedRequest.key} reason=disk_response")
            return
        }

        // Only 200 and 204 are stored; a 304 or a 500, for example, is logged and dropped.
        if (responseData.code !in CACHEABLE_STATUS_CODES) {
            Log2.i(
                "SuitableAirspaceCache",
                "CACHE_RESPONSE_SKIP key=${parsedRequest.key} reason=status status=${responseData.code}",
            )
            return
        }

        // The first header whose name matches regardless of case is used, and a blank value counts
        // as missing.
        val version = responseData.headers.entries
            .firstOrNull { it.key.equals("X-Tile-Version", ignoreCase = true) }
            ?.value
            ?.takeIf { it.isNotBlank() }
        if (version == null) {
            Log2.i("SuitableAirspaceCache", "CACHE_RESPONSE_SKIP key=${parsedRequest.key} reason=missing_version")
            return
        }

        // Names are compared in lower case but kept with their original casing: Content-Type is
        // stored as Content-Type, while Set-Cookie is dropped.
        val headers = responseData.headers.entries
            .filter { (name) -> name.lowercase(Locale.ROOT) in CACHED_HEADER_NAMES }
            .associate { (name, value) -> name to value }

        scope.launch {
            Log2.i(
                "SuitableAirspaceCache",
                "CACHE_WRITE_QUEUED key=${parsedRequest.key} status=${responseData.code} " +
                    "bytes=${responseData.data.size}",
            )
            diskCache.writeIfCurrent(
                key = parsedRequest.key,
                requestGeneration = generation,
                entry = SuitableAirspaceCacheEntry(
                    status = responseData.code,
                    headers = headers,
                    version = version,
                    body = responseData.data!!,
                ),
            )
        }
    }

    private fun HttpRequest.withAuthorization(): HttpRequest {
        if (!isCacheableUrl(url)) return this
        val headersMap = HashMap(headers)
        // Every Authorization entry is removed whatever its case, so a caller-supplied one never
        // survives; with no usable token, the request goes out without one.
        headersMap.entries.removeAll { it.isAuthorizationHeader() }
        tokenProvider.getAuthToken()?.takeIf { it.isNotBlank() }?.let { token ->
            headersMap["Authorization"] = "Bearer $token"
        }
        return toBuilder().headers(headersMap).build()
    }

    private fun isCacheableUrl(url: String): Boolean = SuitableAirspaceTileRequest.isValidTileUrl(url)

    private fun Map.Entry<String, String>.isAuthorizationHeader(): Boolean =
        key.equals("Authorization", ignoreCase = true)

    private companion object {
        private val CACHEABLE_STATUS_CODES = setOf(200, 204)
        private val CACHED_HEADER_NAMES = setOf(
            "cache-control",
            "content-encoding",
            "content-length",
            "content-type",
            "etag",
            "expires",
            "last-modified",
            "x-tile-version",
        )
    }
}
