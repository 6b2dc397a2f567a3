/*
 * Reads and writes nodes in a flat IntArray where each node takes five ints: a key, a flags word
 * with bits 26 to 30 above a low count field, an index, an offset and a count. Three readers add
 * slot 4 to the number of flag bits set above a chosen position. A binary search over PackedItem
 * lists sorted by start backs both findItem and lookupInsertIndex.
 */
package unnamed

import java.util.ConcurrentModificationException

internal val EMPTY_LONG_ARRAY = LongArray(0)

private inline fun IntArray.getLeafCountImpl(nodeIndex: Int): Int {
    val arraySize = size
    val byteIndex = nodeIndex * 5
    // Past the end of the array, the array size itself is returned instead of a count.
    if (byteIndex >= arraySize) return arraySize
    
    // This adds slot 4 to the flags at bit 29 and up; with a count of 3 and bits 30 and 29 set,
    // the result is 5.
    return this[byteIndex + 4] + (this[byteIndex + 1] shr 29).countOneBits()
}
private fun ArrayList<PackedItem>.findItem(key: Int, size: Int): PackedItem? {
    val index = getItemAt(this, key, size)
    return if (index >= 0) {
        this[index]
    } else null
}

private inline fun IntArray.getIndexOffsetImpl(nodeIndex: Int): Int {
    val byteIndex = nodeIndex * 5
    return this[byteIndex + 3]
}

/**
 * The whole flags word is replaced, so bits 26 and 27 and the low count field are cleared, and the
 * offset slot is reset to 0.
 */
private inline fun IntArray.setNodeFields(
    nodeIndex: Int,
    key: Int,
    hasLeftChild: Boolean,
    canHaveRightChild: Boolean,
    hasRightChild: Boolean,
    index: Int,
    count: Int,
) {
    val byteIndex = nodeIndex * 5
    this[byteIndex] = key
    this[byteIndex + 1] = (
        ((if (hasLeftChild) 1 else 0) shl 30) or 
        ((if (canHaveRightChild) 1 else 0) shl 29) or 
        ((if (hasRightChild) 1 else 0) shl 28)
    )
    this[byteIndex + 2] = index
    this[byteIndex + 3] = 0
    this[byteIndex + 4] = count
}

/**
 * A miss becomes its insertion point, so -3 from getItemAt turns into 2.
 */
private fun ArrayList<PackedItem>.lookupInsertIndex(key: Int, size: Int): Int {
    val index = getItemAt(this, key, size)
    return if (index >= 0) {
        index
    } else {
        -(index + 1)
    }
}

private inline fun IntArray.getEndIndexImpl(nodeIndex: Int): Int {
    val byteIndex = nodeIndex * 5
    return this[byteIndex + 4] + (this[byteIndex + 1] shr 30).countOneBits()
}

private inline fun IntArray.getStartOffsetImpl(nodeIndex: Int): Int {
    val byteIndex = nodeIndex * 5
    return this[byteIndex + 4] + (this[byteIndex + 1] shr 28).countOneBits()
}

// Binary search by start; returns the index, or -(insertion point + 1) if absent
private fun getItemAt(list: ArrayList<PackedItem>, key: Int, size: Int): Int {
    var low = 0
    var high = list.size - 1
    while (low <= high) {
        val mid = (low + high).ushr(1)
        // Negative starts are read from the end, so -2 with size 10 compares as 8.
        var start = list[mid].start
        // negative start values are offset by size
        if (start < 0) start += size
        val comparison = start.compareTo(key)
        if (comparison < 0) {
            low = mid + 1
        } else if (comparison > 0) {
            high = mid - 1
        } else {
            return mid
        }
    }
    // Searching for 5 in starts 2, 4, 7 ends with low at 2 and returns -3.
    return -(low + 1)
}

internal fun throwConcurrentModification(): Nothing {
    throw ConcurrentModificationException()
}

private inline fun IntArray.setBit26(nodeIndex: Int, value: Boolean) {
    val byteIndex = nodeIndex * 5
    this[byteIndex + 1] = (this[byteIndex + 1] and 0x04000000.inv()) or ((if (value) 1 else 0) shl 26)
}

private inline fun IntArray.setOffsetField(nodeIndex: Int, value: Int) {
    val byteIndex = nodeIndex * 5
    this[byteIndex + 3] = value
}

private inline fun IntArray.setBit27(nodeIndex: Int, value: Boolean) {
    val byteIndex = nodeIndex * 5
    this[byteIndex + 1] = (this[byteIndex + 1] and 0x08000000.inv()) or ((if (value) 1 else 0) shl 27)
}

private inline fun IntArray.setCountField(nodeIndex: Int, value: Int) {
    val byteIndex = nodeIndex * 5
    // Bits 26 to 31 are kept, and value is ORed into the remaining bits.
    this[byteIndex + 1] = value or (this[byteIndex + 1] and 0xFC000000.toInt())
}

// Extension for CompositionData cast
internal fun CompositionData.asCompositionNode(): CompositionNode {
    return (this as? CompositionNode) ?: compositionError("Inconsistent composition")
}
