package unnamed

/**
 * Max-heap insert. The duplicate check looks only at the root and the last slot, so a copy stored
 * elsewhere is still added. pop removes all copies of its top.
 */
fun push(heap: IntHeap, value: Int) {
    // A value equal to the first or last element is not added again
    if (heap.count != 0) {
        if (heap.get(0) == value || heap.get(heap.count - 1) == value) {
            return
        }
    }
    val oldCount = heap.count
    heap.add(value)
    var index = oldCount
    // Sift the new value up while it is larger than its parent
    while (index > 0) {
        // The parent of i is ((i+1)/2)-1, so index 4 gives 1 and index 2 gives 0.
        val parent = ((index + 1) ushr 1) - 1
        val parentValue = heap.get(parent)
        if (value <= parentValue) {
            break
        }
        heap.set(index, parentValue)
        index = parent
    }
    heap.set(index, value)
}

fun wrap(heap: IntHeap = IntHeap()): IntHeap = heap

fun isNotEmpty(heap: IntHeap): Boolean {
    return heap.count != 0
}

fun size(heap: IntHeap): Int {
    return heap.first()
}

/**
 * Precondition: the heap is non-empty, because the top is read before any count check.
 */
fun pop(heap: IntHeap): Int {
    val count = heap.count
    val top = heap.get(0)
    // Remove every copy of the top value, sifting the moved last element down each time
    while (heap.count != 0 && heap.get(0) == top) {
        heap.set(0, heap.last())
        heap.setCount(heap.count - 1)
        val content = heap.count
        val half = content ushr 1
        var index = 0
        while (index < half) {
            val current = heap.get(index)
            // The left child of i is 2i+1, so index 1 has children 3 and 4.
            val leftChildIdx = ((index + 1) * 2) - 1
            val leftChild = heap.get(leftChildIdx)
            // The right child is considered only if its index is below content. The larger child
            // moves up.
            if (leftChildIdx + 1 < content) {
                val rightChild = heap.get(leftChildIdx + 1)
                if (rightChild > leftChild) {
                    if (rightChild > current) {
                        heap.set(index, rightChild)
                        heap.set(leftChildIdx + 1, current)
                        index = leftChildIdx + 1
                        continue
                    } else {
                        break
                    }
                }
            }
            if (leftChild <= current) {
                break
            }
            heap.set(index, leftChild)
            heap.set(leftChildIdx, current)
            index = leftChildIdx
        }
    }
    return top
}
