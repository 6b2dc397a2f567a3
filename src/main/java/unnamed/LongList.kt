/*
 * Base for a list of primitive longs kept in a LongArray whose first size slots are live. It
 * offers bounds-checked reads, string formatting and content equality.
 */
package unnamed

sealed class LongList(initialCapacity: Int) {
    /**
     * A zero capacity takes vw3.a() instead of allocating a new array.
     */
    protected var elements: LongArray = if (initialCapacity == 0) {
        vw3.a()
    } else {
        LongArray(initialCapacity)
    }
    /**
     * Count of live elements; every method here ignores the slots at and past this index.
     */
    var size = 0

    fun get(i: Int): Long {
        if (i < 0 || i >= size) {
            wb6.c("Index must be between 0 and size")
        }
        return elements[i]
    }

    fun joinToString(
        separator: CharSequence = ", ",
        prefix: CharSequence = "",
        postfix: CharSequence = "",
        limit: Int = -1,
        truncated: CharSequence = "..."
    ): String = buildString {
        append(prefix)
        val content = elements
        for (i in 0 until size) {
            val e = content[i]
            // With the default limit of -1 this never fires; limit 2 on [1, 2, 3] with default
            // arguments yields "1, 2...".
            if (i == limit) {
                // Stops at the limit without appending the postfix.
                append(truncated)
                return@buildString
            }
            if (i != 0) append(separator)
            append(e)
        }
        append(postfix)
    }

    override fun equals(other: Any?): Boolean {
        // Compares only the live slots, so lists with different capacities but the same contents
        // are equal.
        if (other !is LongList || other.size != size) return false
        val content = elements
        val otherContent = other.elements
        for (i in 0 until size) {
            if (content[i] != otherContent[i]) return false
        }
        return true
    }

    override fun hashCode(): Int {
        var hash = 0
        for (i in 0 until size) {
            // Adds each element's hash times 31, so order doesn't matter: [1, 2] and [2, 1] hash
            // alike.
            hash += elements[i].hashCode() * 31
        }
        return hash
    }

    override fun toString(): String = joinToString(prefix = "[", postfix = "]")
}
