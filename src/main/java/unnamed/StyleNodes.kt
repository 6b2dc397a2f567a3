package unnamed

/**
 * Helper method to find outer style.
 */
internal inline fun TraversalNode.findOuterStyle(position: Int, element: Style): Style {
    var outerStyle = element

    // The block keeps the traversal going for every node; the result stays [element].
    traverseOuter("StyleOuterNode") { _ ->
        true
    }

    return outerStyle
}
