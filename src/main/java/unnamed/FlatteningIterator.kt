package unnamed

/**
 * A read-only iterator over an element and all of its transitive children.
 */
internal class FlatteningIterator<T : Any>(
    iterator: Iterator<T>,
    private val childrenFunction: (T) -> Iterator<T>?,
) : Iterator<T> {
    private val stack: ArrayList<Iterator<T>> = ArrayList()
    /**
     * Pre-order: an element is returned before any of its children.
     */
    override fun next(): T {
        val elementAtCurrentIteratorFront = currentIterator.next()
        advance(elementAtCurrentIteratorFront)
        return elementAtCurrentIteratorFront
    }

    /**
     * Descends into the children (DFS) of [instance] and leaves the [currentIterator] pointed at
     * the [instance]'s first child. If [instance] has no children, climbs back up the [stack]
     * until an iterator with remaining elements is found.
     */
    private fun advance(instance: T) {
        val childrenFromTheElementJustReturned = childrenFunction(instance)

        // An empty child iterator is treated like none and never pushed. So currentIterator runs
        // dry only at the very end, and hasNext needs no stack check.
        if (childrenFromTheElementJustReturned == null || !childrenFromTheElementJustReturned.hasNext()) {
            // Pops finished parents until one still has elements or the stack is empty.
            while (!currentIterator.hasNext() && stack.isNotEmpty()) {
                currentIterator = stack.last()
                stack.removeLast()
            }
            return
        }

        // We are currently pointing at the current element's parent's next child (or the end).
        // Now we need to descend into the new element's children. To do this later, we need to
        // remember where we were in the current iterator, i.e. we have remember the current
        // iterator and the position therein.
        //
        // Keep the state for the parent around, but don't remember the current element itself. We
        // know the current element is a child of the current iterator; once we've explored it's
        // subtree, we won't care about the iterator it was from anymore.

        stack.add(currentIterator)

        currentIterator = childrenFromTheElementJustReturned

        return
    }

    /**
     * Starts at the root iterator with an empty stack.
     */
    private var currentIterator: Iterator<T> = iterator

    override fun hasNext(): Boolean {
        return currentIterator.hasNext()
    }
}
