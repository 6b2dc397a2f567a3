package unnamed

/**
 * Both arrays are replaced by new ones of the given size, and earlier contents are not copied
 * over.
 */
internal fun allocateArrays(storage: ArrayMapStorage, size: Int) {
    storage.hashes = IntArray(size)
    storage.array = arrayOfNulls(size)
}

/**
 * An out-of-range read during the search goes to opaqueArrayAccessFail; the 0 is returned only if
 * that call returns.
 */
internal fun binarySearchHashes(storage: ArrayMapStorage, hash: Int): Int {
    try {
        return HashSearch.binarySearch(storage.hashes, storage.size, hash)
    } catch (e: IndexOutOfBoundsException) {
        opaqueArrayAccessFail()
        return 0
    }
}

/**
 * Hashes are kept sorted, so keys with equal hashes sit next to each other. A miss returns the
 * bitwise inverse of the insertion slot. For example, with hashes [3,5,5,8] and an unmatched key
 * of hash 5, end becomes 3 and the result is -4.
 */
internal fun indexOfKey(storage: ArrayMapStorage, key: Any?, hash: Int): Int {
    val N = storage.size
    // -1 is the inverse of 0, the insertion slot in an empty map.
    if (N == 0) return -1

    var index = binarySearchHashes(storage, hash)

    // If the hash code wasn't found, then we have no entry for this key.
    if (index < 0) return index

    // If the key at the returned index matches, that's what we want.
    if (key == storage.array[index]) return index

    // Search for a matching key after the index.
    var end = index + 1
    while (end < N && storage.hashes[end] == hash) {
        if (key == storage.array[end]) return end
        end++
    }
    // Search for a matching key before the index.
    var i = index - 1
    while (i >= 0 && storage.hashes[i] == hash) {
        if (key == storage.array[i]) return i
        i--
    }
    // Key not found -- return negative value indicating where a
    // new entry for this key should go.  We use the end of all
    // hashes matching the key's hash code as the index.
    return end.inv()
}

/**
 * Null keys are stored under hash 0. The scan is the same as indexOfKey but compares each entry
 * against null.
 */
internal fun indexOfNull(storage: ArrayMapStorage): Int {
    val N = storage.size
    if (N == 0) return -1
    var index = binarySearchHashes(storage, 0)

    // If the hash code wasn't found, then we have no entry for this key.
    if (index < 0) return index

    // If the key at the returned index matches, that's what we want.
    if (null == storage.array[index]) return index

    // Search for a matching key after the index.
    var end = index + 1
    while (end < N && storage.hashes[end] == 0) {
        if (null == storage.array[end]) return end
        end++
    }
    // Search for a matching key before the index.
    var i = index - 1
    while (i >= 0 && storage.hashes[i] == 0) {
        if (null == storage.array[i]) return i
        i--
    }
    // Key not found -- return negative value indicating where a
    // new entry for this key should go.  We use the end of all
    // hashes matching the key's hash code as the index.
    return end.inv()
}
