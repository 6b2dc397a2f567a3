package unnamed

/**
 * Ids of a banner controller's ad requests in flight: one at a time. An id missing here means the
 * request was cleared while in flight, so its result is stale.
 */
class AdCache {
    private var lastId = 0L
    private val pending = mutableSetOf<Long>()

    /** A new request id, or null while another request is still in flight. */
    fun nextId(): Long? {
        if (pending.isNotEmpty()) return null
        val id = ++lastId
        pending.add(id)
        return id
    }

    fun contains(id: Long): Boolean = id in pending

    fun release(id: Long) {
        pending.remove(id)
    }

    fun clear() {
        pending.clear()
    }
}
