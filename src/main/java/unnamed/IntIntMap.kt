/*
 * Reads an open-addressing map from Int keys to Int values, with one control byte per slot packed
 * eight to a Long in control. Keys and values sit at the same slot index in parallel arrays.
 * findSlot hashes a key, scans eight control bytes at a time for its 7-bit hash fragment and
 * checks candidate slots against keys. Lookups, equality, hashing and printing all read the shared
 * size, capacityMask, control, keys and values fields, which this class itself never writes.
 */
package unnamed

private const val BITMASK_LSB = 0x0101010101010101L

// the high bit of every byte
private const val BITMASK_MSB = -0x7f7f7f7f7f7f7f80L

internal sealed class IntIntMap {
    internal var size = 0
    internal var capacityMask = 0
    internal var control = ScatterMapFactory.EMPTY_CONTROL
    internal var keys = EmptyIntArrays.create()
    internal var values = EmptyIntArrays.create()

    internal val isEmpty: Boolean
        get() = size == 0

    internal fun containsKey(key: Int): Boolean {
        val slot = findSlot(key)
        return slot >= 0
    }

    internal fun findSlot(key: Int): Int {
        // The high bits (h1) choose where probing starts and the low 7 bits (h2) are the fragment
        // compared with control bytes.
        val hashed = key.hashCode() * -862048943
        val hash = hashed xor (hashed shl 16)
        val h1 = hash ushr 7
        val h2 = hash and 0x7F
        var probeOffset = 0
        var index = h1 and capacityMask
        while (true) {
            val metadata = control
            // Shift converts the slot's position within its Long into bits; for example, index 11
            // gives offset 1 and shift 24, so g joins metadata[1] ushr 24 with metadata[2] shl 40.
            // When shift is 0 the mask clears the shl 64 part, which Kotlin would otherwise treat
            // as shl 0.
            val offset = index shr 3
            val shift = (index and 7) shl 3
            // the eight control bytes starting at index
            val g = ((metadata[offset + 1] shl (64 - shift)) and ((-shift.toLong()) shr 63)) or
                (metadata[offset] ushr shift)
            // The xor turns every control byte equal to h2 into a zero byte.
            val probe = (h2 * BITMASK_LSB) xor g
            // Sets the high bit of each zero byte; a set bit only marks a candidate, and the key
            // comparison below confirms it.
            var match = probe.inv() and (probe - BITMASK_LSB) and BITMASK_MSB
            while (match != 0L) {
                // Turns a bit position into a byte position within the group; for example, bit 23
                // gives slot offset 2.
                val bitIndex = match.countTrailingZeroBits() shr 3
                val slot = (index + bitIndex) and capacityMask

                if (keys[slot] == key) return slot

                match = match and (match - 1L) // clear lowest bit
            }

            if ((g and (g.inv() shl 6) and BITMASK_MSB) != 0L) return -1 // an empty slot ends the probe

            // The step grows by 8 each round, so the start index moves by 8, then 16, then 24, and
            // so on, wrapped by capacityMask.
            probeOffset += 8
            index = (index + probeOffset) and capacityMask
        }
    }

    operator fun get(key: Int): Int {
        val slot = findSlot(key)
        if (slot < 0) {
            // A missing key goes to MapErrors.missingKey instead of producing a default the way
            // getOrDefault does.
            MapErrors.missingKey("Cannot find value for key $key")
        }
        return values[slot]
    }

    internal fun getOrDefault(key: Int, defaultValue: Int): Int {
        val slot = findSlot(key)
        if (slot < 0) {
            return defaultValue
        }
        return values[slot]
    }

    // visits every full slot in control order
    private inline fun forEachIndexed(block: (index: Int, key: Int, value: Int) -> Unit) {
        val k = keys
        val v = values
        val m = control
        // The last Long in control is never scanned.
        val lastIndex = m.size - 2
        for (i in 0..lastIndex) {
            var slot = m[i]
            // skip groups in which every slot is empty or deleted
            if (((slot.inv() shl 7) and slot and BITMASK_MSB) != BITMASK_MSB) {
                // This is 8 for every group except the one at lastIndex, where it is 7. For i
                // below lastIndex, (i - lastIndex).inv() is non-negative and ushr 31 gives 0; for
                // i equal to lastIndex, 0.inv() is -1 and ushr 31 gives 1.
                val bitCount = 8 - ((i - lastIndex).inv() ushr 31)
                for (j in 0 until bitCount) {
                    // A control byte below 0x80 marks a full slot.
                    if ((slot and 0xFFL) < 0x80L) {
                        val index = (i shl 3) + j
                        block(index, k[index], v[index])
                    }
                    slot = slot shr 8
                }
                // Only the group at lastIndex has 7 slots, so the scan stops after it.
                if (bitCount != 8) return
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }

        // Any IntIntMap subclass can be equal to this one, because only entries are compared, not
        // the type or slot layout.
        if (other !is IntIntMap) {
            return false
        }

        if (other.size != this.size) {
            return false
        }

        val thatValues = other.values

        forEachIndexed { _, key, value ->
            val otherSlot = other.findSlot(key)
            if (otherSlot < 0 || value != thatValues[otherSlot]) {
                // Because forEachIndexed is inline, this return leaves equals directly.
                return false
            }
        }

        return true
    }

    override fun hashCode(): Int {
        var hash = 0
        // Summing makes the result independent of slot order, so equal maps hash alike even when
        // their entries sit in different slots.
        forEachIndexed { _, key, value ->
            hash += key.hashCode() xor value.hashCode()
        }
        return hash
    }

    override fun toString(): String {
        if (isEmpty) {
            return "{}"
        }
        val s = StringBuilder().append('{')

        var i = 0

        forEachIndexed { _, key, value ->
            s.append(key)
                .append("=")
                .append(value)
            // The counter keeps the separator off the last entry; this depends on size matching
            // the number of full slots.
            if (++i < size) {
                s.append(", ")
            }
        }

        s.append('}')

        return s.toString()
    }
}
