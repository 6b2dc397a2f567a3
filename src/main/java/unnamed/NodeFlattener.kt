/*
 * Flattens a graph into its elements using an explicit stack; flatten and applyState only delegate
 * to flattenNodes and applyStateTo.
 */
package unnamed

fun flatten(
    start: Graph,
    existing: NodeVector,
    stack: NodeVector,
) = flattenNodes(
    start = start,
    existing = existing,
    stack = stack,
)

fun applyState(
    holder: ShapeHolder,
    visitor: Graph.NodeVisitor,
) = applyStateTo(
    holder = holder,
    visitor = visitor,
)

// Walks the graph depth-first and collects every element into existing.
fun flattenNodes(
    start: Graph,
    existing: NodeVector,
    stack: NodeVector,
): NodeVector {
    stack.add(start)

    // Created on first use and reused for every later node that is neither an element nor
    // combined, so one callback object serves the whole walk; it adds each visited element and
    // returns true.
    var supplier: ((Graph.Element) -> Boolean)? = null

    while (stack.isNotEmpty()) {
        // Every stack entry must be a Graph, since anything else fails the cast.
        when (val node = stack.removeAt(stack.size() - 1) as Graph) {
            is CombinedGraph -> {
                // The second child is pushed last and popped first, so for a CombinedGraph(A, B)
                // made of two elements, existing receives B before A.
                stack.add(node.first())
                stack.add(node.second())
            }

            is Graph.Element -> existing.add(node)
            else -> node.traverse(
                supplier ?: run {
                    { element: Graph.Element ->
                        addAndContinue(existing, element)
                    }.also { supplier = it }
                },
            )
        }
    }

    return existing
}

fun applyStateTo(
    holder: ShapeHolder,
    visitor: Graph.NodeVisitor,
) {
    holder.setState(visitor)
}

// 2 when equal, 1 when similar, 0 otherwise.
fun compareNodes(
    first: Graph.Element,
    second: Graph.Element,
): Int = when {
    first == second -> 2
    NodeSimilarity.isSimilar(first, second) -> 1
    else -> 0
}

fun addAndContinue(
    target: NodeVector,
    element: Graph.Element,
): Boolean {
    target.add(element)
    return true
}
