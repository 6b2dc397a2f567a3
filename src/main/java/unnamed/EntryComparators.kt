/*
 * Orders nodes by sortKey ascending, falling back to their hashCode values when keys are equal.
 */
package unnamed

abstract class EntryComparators {
    companion object {
        val comparator = Comparator<SortableNode> { a,b ->
            val numeric = a.sortKey().compareTo(b.sortKey())
            if (numeric != 0) return@Comparator numeric
            return@Comparator a.hashCode().compareTo(b.hashCode())
        }
    }
}
