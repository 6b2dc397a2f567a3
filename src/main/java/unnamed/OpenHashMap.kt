/*
 * Looks up and scans entries of an open-addressing hash map whose slots live in parallel keys and
 * values arrays, with one control byte per slot packed eight to a long in metadata. Lookups mix
 * the key's hash into a 7-bit tag and a start slot, read eight control bytes at once, compare keys
 * only where the tag matches, and jump by growing offsets until a group shows an empty slot. Scans
 * walk metadata word by word and visit only slots whose control byte is below 128.
 */
package unnamed

abstract class OpenHashMap<K, V> {
    /**
     * Byte j of word i controls slot i*8+j, lowest byte first; a byte below 128 marks an occupied
     * slot.
     */
    var metadata: LongArray = emptyMetadata

    /**
     * Every probe index is ANDed with mask, so slot indices wrap within 0..mask.
     */
    var mask = 0

    var size = 0

    var keys: Array<Any?> = emptyObjectArray

    var values: Array<Any?> = emptyObjectArray

    fun bodyContainsKey(key: K): Boolean {
        // The mixed hash yields the tag kept in control bytes (hash2) and, from its higher bits,
        // the first slot to probe.
        var hash = key.hashCode() * -862048943
        hash = hash xor (hash shl 16)
        val hash2 = hash and 0x7F
        var index = (hash ushr 7) and mask
        var probeOffset = 0
        while (true) {
            // Read the 8 control bytes of the group starting at index, which may span two longs.
            val metaIndex = index shr 3
            val metaShift = (index and 7) shl 3
            // Example: index 13 gives metaIndex 1 and metaShift 40, so bytes 5 to 7 of word 1 join
            // bytes 0 to 4 of word 2; at metaShift 0 the final AND term is 0, dropping word 2,
            // because a shift by 64 acts as a shift by 0.
            val metaBase = (metadata[metaIndex] ushr metaShift) or ((metadata[metaIndex + 1] shl (64 - metaShift)) and (-metaShift.toLong() shr 63))
            // Mark (high bit, -0x7F7F7F7F7F7F7F80 = 0x8080808080808080) every byte equal to the low 7 hash bits.
            val hashMatch = hash2.toLong() * 0x0101010101010101L xor metaBase
            var matchBits = hashMatch.inv() and (hashMatch - 0x0101010101010101L) and -0x7F7F7F7F7F7F7F80L
            while (matchBits != 0L) {
                // Trailing zeros divided by 8 give the byte position; for example 23 zeros mean
                // byte 2, so slot index + 2, wrapped by mask.
                val realIndex = ((matchBits.countTrailingZeroBits() shr 3) + index) and mask
                val key2 = keys[realIndex]
                if (key2 == key)
                    return true
                // Tags can match different keys, so each candidate is compared and then its lowest
                // bit cleared to reach the next one.
                matchBits = matchBits and (matchBits - 1)
            }
            // An empty slot in the group ends the probe sequence.
            val maskBits = ((metaBase xor -1) shl 6) and metaBase and -0x7F7F7F7F7F7F7F80L
            if (maskBits != 0L)
                return false
            // Offsets grow by 8 each round, so groups start 8, 24, 48 slots past the first; the
            // loop ends only on a found key or a group with an empty slot.
            probeOffset += 8
            index = (index + probeOffset) and mask
        }
    }

    fun bodyContainsValue(value: Any?): Boolean {
        // The final metadata word is never scanned; lookups reach it only as metaIndex + 1 when
        // reading a group.
        val lastIndex = metadata.size - 2
        for (i in 0..lastIndex) {
            var meta = metadata[i]
            var matchBits = ((meta xor -1) shl 7) and meta and -0x7F7F7F7F7F7F7F80L
            // Skip groups without any full slot.
            if (matchBits == -0x7F7F7F7F7F7F7F80L)
                continue
            // The last group is only partially used.
            val count = 8 - ((i - lastIndex).inv() ushr 31)
            for (j in 0 until count) {
                // i shl 3 or j is slot i*8+j, and shifting meta right by 8 brings the next slot's
                // control byte into the low byte.
                if ((meta and 0xFF) < 128L && value == values[i shl 3 or j])
                    return true
                meta = meta shr 8
            }
            if (count != 8)
                return false
        }
        return false
    }

    operator fun get(value: K): V? {
        var hash = value.hashCode() * -862048943
        hash = hash xor (hash shl 16)
        val hash2 = hash and 0x7F
        var index = (hash ushr 7) and mask
        var probeOffset = 0
        while (true) {
            val metaIndex = index shr 3
            val metaShift = (index and 7) shl 3
            val metaBase = (metadata[metaIndex] ushr metaShift) or ((metadata[metaIndex + 1] shl (64 - metaShift)) and (-metaShift.toLong() shr 63))
            val hashMatch = hash2.toLong() * 0x0101010101010101L xor metaBase
            var matchBits = hashMatch.inv() and (hashMatch - 0x0101010101010101L) and -0x7F7F7F7F7F7F7F80L
            while (matchBits != 0L) {
                val realIndex = ((matchBits.countTrailingZeroBits() shr 3) + index) and mask
                val key2 = keys[realIndex]
                if (key2 == value)
                    // The stored value may itself be null, so a null result does not prove the key
                    // is absent.
                    return values[realIndex] as V
                matchBits = matchBits and (matchBits - 1)
            }
            val maskBits = ((metaBase xor -1) shl 6) and metaBase and -0x7F7F7F7F7F7F7F80L
            if (maskBits != 0L)
                return null
            probeOffset += 8
            index = (index + probeOffset) and mask
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other === this)
            return true
        if (other !is OpenHashMap<*, *>)
            return false
        val other = other as OpenHashMap<Any?, Any?>
        if (other.size != size)
            return false
        val lastIndex = metadata.size - 2
        for (i in 0..lastIndex) {
            var meta = metadata[i]
            var matchBits = ((meta xor -1) shl 7) and meta and -0x7F7F7F7F7F7F7F80L
            if (matchBits == -0x7F7F7F7F7F7F7F80L)
                continue
            // count is 8 for every word before lastIndex and 7 for the last, because (i -
            // lastIndex).inv() is negative only when i equals lastIndex.
            val count = 8 - ((i - lastIndex).inv() ushr 31)
            for (j in 0 until count) {
                if ((meta and 0xFF) < 128L) {
                    val key = keys[i shl 3 or j]
                    val value = values[i shl 3 or j]
                    // A null value matches only if other returns null and also holds the key,
                    // since get returns null for absent keys too.
                    if (value == null) {
                        if (other[key] != null || !other.bodyHasKey(key))
                            return false
                    }
                    else if (value != other[key])
                        return false
                }
                meta = meta shr 8
            }
            if (count != 8)
                return true
        }


        return true
    }

    /**
     * Probes exactly like get but takes any key type, so equals can call it with keys from another
     * map.
     */
    fun bodyHasKey(key: Any?): Boolean {
        var hash = key.hashCode() * -862048943
        hash = hash xor (hash shl 16)
        val hash2 = hash and 0x7F
        var index = (hash ushr 7) and mask
        var probeOffset = 0
        while (true) {
            val metaIndex = index shr 3
            val metaShift = (index and 7) shl 3
            val metaBase = (metadata[metaIndex] ushr metaShift) or ((metadata[metaIndex + 1] shl (64 - metaShift)) and (-metaShift.toLong() shr 63))
            val hashMatch = hash2.toLong() * 0x0101010101010101L xor metaBase
            var matchBits = hashMatch.inv() and (hashMatch - 0x0101010101010101L) and -0x7F7F7F7F7F7F7F80L
            while (matchBits != 0L) {
                val realIndex = ((matchBits.countTrailingZeroBits() shr 3) + index) and mask
                val key2 = keys[realIndex]
                if (key2 == key)
                    return true
                matchBits = matchBits and (matchBits - 1)
            }
            val maskBits = ((metaBase xor -1) shl 6) and metaBase and -0x7F7F7F7F7F7F7F80L
            if (maskBits != 0L)
                return false
            probeOffset += 8
            index = (index + probeOffset) and mask
        }
    }

    override fun hashCode(): Int {
        var h = 0

        val lastIndex = metadata.size - 2
        for (i in 0..lastIndex) {
            var meta = metadata[i]
            var matchBits = ((meta xor -1) shl 7) and meta and -0x7F7F7F7F7F7F7F80L
            if (matchBits == -0x7F7F7F7F7F7F7F80L)
                continue
            val count = 8 - ((i - lastIndex).inv() ushr 31)
            for (j in 0 until count) {
                if ((meta and 0xFF) < 128L) {
                    val key = keys[i shl 3 or j]
                    val value = values[i shl 3 or j]
                    // Summing key and value hash XORs makes the result independent of slot order;
                    // a null key or value adds 0 through Kotlin's nullable hashCode.
                    h += key.hashCode() xor value.hashCode()
                }
                meta = meta shr 8
            }
            if (count != 8)
                return h
        }

        return h
    }

    fun isEmpty() = size == 0

    fun isNotEmpty() = size != 0

    override fun toString(): String {
        if (isEmpty())
            return "{}"

        val sb = StringBuilder()
        sb.append('{')

        var iterations = 0

        val lastIndex = metadata.size - 2
        for (i in 0..lastIndex) {
            var meta = metadata[i]
            var matchBits = ((meta xor -1) shl 7) and meta and -0x7F7F7F7F7F7F7F80L
            if (matchBits == -0x7F7F7F7F7F7F7F80L)
                continue
            val count = 8 - ((i - lastIndex).inv() ushr 31)
            for (j in 0 until count) {
                if ((meta and 0xFF) < 128L) {
                    var key = keys[i shl 3 or j]
                    var value = values[i shl 3 or j]
                    // Self-references print as (this) instead of recursing into this map's own
                    // toString.
                    if (key === this) key = "(this)"
                    sb.append(key).append("=")
                    if (value === this) value = "(this)"
                    sb.append(value)
                    iterations++
                    if (iterations < size) sb.append(", ")
                }
                meta = meta shr 8
            }
            if (count != 8)
                break
        }

        sb.append('}')
        return sb.toString()
    }

    fun entries(): Map<K, V> = OpenHashMapView(this)
}
