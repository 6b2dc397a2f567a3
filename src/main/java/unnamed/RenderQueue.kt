/*
 * Queues render nodes that have a positive refCount. sortAndRecycle orders them by descending
 * zOrder and walks them from lowest to highest zOrder, recycling each node that canRecycle along
 * with its children, recursively. The nodes are first copied into a pooled array, so the list is
 * already cleared during recycling and the array is kept for the next call.
 */
package unnamed

internal class RenderQueue {
    val items: FocusNodeList<RenderNode> = FocusNodeList(arrayOfNulls(INITIAL_CAPACITY), 0)
    var pool: Array<RenderNode?>? = null

    fun hasItems(): Boolean = items.isNotEmpty()

    fun addNode(node: RenderNode) {
        if (node.refCount > 0) {
            items.add(node)
            node.inQueue = true
        }
    }

    /**
     * Replaces every queued node with this one, but only when its refCount is positive.
     */
    fun replaceWith(node: RenderNode) {
        if (node.refCount > 0) {
            items.clear()
            items.add(node)
            node.inQueue = true
        }
    }

    fun removeNode(node: RenderNode) {
        items.remove(node)
    }

    // Sorts the queue, moves it into a reusable array and processes the nodes from last to first.
    fun sortAndRecycle() {
        items.sortWith(ZOrderComparator)
        var recycleArray = pool
        // For example, 20 items and a 16-slot pool allocate a new 20-slot array.
        if (recycleArray == null || recycleArray.size < items.size) {
            recycleArray =
                arrayOfNulls(maxOf(INITIAL_CAPACITY, items.size))
        }
        pool = null
        val size = items.size
        items.elements.copyInto(recycleArray, endIndex = size)
        items.clear()
        var i = size - 1
        while (i >= 0) {
            val node = recycleArray[i]
            node!!
            if (node.canRecycle()) recycleNode(node)
            // Nulling each slot stops the pooled array from holding nodes.
            recycleArray[i] = null
            i--
        }
        pool = recycleArray
    }

    private fun recycleNode(node: RenderNode) {
        // A node with refCount 0 is skipped along with its whole subtree.
        if (node.refCount > 0) {
            node.prepareRecycle()
            node.inQueue = false
            val nodes = node.children
            for (i in 0 until nodes.size) recycleNode(nodes[i])
        }
    }

    private companion object {
        // Higher z-order first, ties broken by hash code.
        private val ZOrderComparator = Comparator<RenderNode> { left, right ->
            val cmp = right.zOrder.compareTo(left.zOrder)
            if (cmp != 0) {
                return@Comparator cmp
            }
            left.hashCode().compareTo(right.hashCode())
        }

        private const val INITIAL_CAPACITY = 16
    }
}
