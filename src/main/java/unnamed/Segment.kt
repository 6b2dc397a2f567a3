package unnamed

class Segment(
    /** The segment's data. */
    val data: ByteArray,

    /** The next byte of application data byte to read in this segment. */
    var pos: Int,

    /** The first byte of available data ready to be written to. */
    var limit: Int,

    /** True if other segments use the same byte array. */
    var shared: Boolean,

    /** True if this segment owns the byte array and can append to it, extending `limit`. */
    var owner: Boolean
) {
    /** Previous segment in the circularly-linked list. */
    var prev: Segment? = null

    /** Next segment in the circularly-linked list. */
    var next: Segment? = null

    constructor() : this(ByteArray(Segment.Companion.SIZE), 0, 0, false, true)

    /** Marks this segment shared and returns a new segment over the same byte array. */
    fun sharedCopy(): Segment {
        // Both segments now view one array, so neither may shift bytes in place.
        shared = true
        return Segment(
            data, pos, limit,
            shared = true, owner = false
        )
    }

    /** Returns a new segment that owns a copy of this segment's byte array. */
    fun unsharedCopy(): Segment = Segment(
        data = data.copyOf(),
        pos = pos,
        limit = limit,
        shared = false,
        owner = true
    )

    /**
     * Removes this segment of a circularly-linked list and returns its successor.
     * Returns null if the list is now empty.
     */
    fun unlink(): Segment? {
        // A segment alone in the list links to itself, so unlinking it empties the list.
        val result = if (next !== this) next else null
        prev!!.next = next
        next!!.prev = prev
        next = null
        prev = null
        return result
    }

    /**
     * Appends `segment` after this segment in the circularly-linked list. Returns the
     * pushed segment.
     */
    fun push(segment: Segment): Segment {
        segment.prev = this
        segment.next = next
        next!!.prev = segment
        next = segment
        return segment
    }

    /**
     * Splits this segment in two: the returned segment holds the leading `byteCount` bytes
     * and is inserted before this one, which keeps the rest.
     */
    fun split(byteCount: Int): Segment? {
        require(byteCount > 0 && byteCount <= limit - pos) { "byteCount out of range" }
        val prefix = when {
            // Prefixes of at least SHARE_MINIMUM bytes share the array instead of copying. For
            // example, split(2000) shares, while split(100) copies 100 bytes into a pooled
            // segment.
            byteCount >= SHARE_MINIMUM -> sharedCopy()
            else -> SegmentPool.take().also { data.copyInto(it.data, 0, pos, pos + byteCount) }
        }
        // The prefix covers exactly byteCount bytes from its own pos, and this segment skips them.
        prefix.limit = prefix.pos + byteCount
        pos += byteCount
        // The prefix goes before this segment so the byte order of the list is kept.
        prev!!.push(prefix)
        return prefix
    }

    /**
     * Moves this segment's bytes into its predecessor when they fit there, then unlinks
     * and recycles this segment.
     */
    fun compact() {
        // A lone segment has no predecessor to merge into.
        check(prev !== this) { "cannot compact" }
        if (!prev!!.owner) return // Cannot compact: prev isn't writable.
        val byteCount = limit - pos
        // Free room is the tail space plus, when unshared, the consumed head space that a shift
        // reclaims. Example: prev pos=100, limit=8000 gives 8192-8000+100=292.
        val availableByteCount = SIZE - prev!!.limit + if (prev!!.shared) 0 else prev!!.pos
        if (byteCount > availableByteCount) return // Cannot compact: not enough writable space.
        writeTo(prev!!, byteCount)
        unlink()
        SegmentPool.recycle(this)
    }

    /** Moves `byteCount` bytes from this segment to `sink`.  */
    fun writeTo(
        sink: Segment,
        byteCount: Int
    ) {
        if (!sink.owner) error("only owner can write")
        // Shifting is only allowed when the sink is unshared and its unread bytes plus byteCount
        // fit within SIZE.
        if (sink.limit + byteCount > Segment.Companion.SIZE) {
            // We can't fit byteCount bytes at the sink's current position. Shift sink first.
            if (sink.shared) {
                ArgumentChecks.fail()
                return
            }
            if (sink.limit + byteCount - sink.pos > Segment.Companion.SIZE) {
                ArgumentChecks.fail()
                return
            }
            // Move the unread bytes to the front so the appended bytes fit after them.
            sink.data.copyInto(sink.data, 0, sink.pos, sink.limit)
            sink.limit -= sink.pos
            sink.pos = 0
        }
        data.copyInto(sink.data, sink.limit, pos, pos + byteCount)
        sink.limit += byteCount
        pos += byteCount
    }

    companion object {
        /** The size of all segments in bytes. */
        const val SIZE = 8192

        /** Segments will be shared when doing so avoids `arraycopy()` of this many bytes. */
        const val SHARE_MINIMUM = 1024
    }
}
