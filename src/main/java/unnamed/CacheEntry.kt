package unnamed

/**
 * One cached suitable-airspace tile response: status, kept headers, tile version and body.
 */
class CacheEntry(
    val status: Int,
    val headers: Map<String, String>,
    val version: String,
    val body: ByteArray,
)

typealias SuitableAirspaceCacheEntry = CacheEntry
