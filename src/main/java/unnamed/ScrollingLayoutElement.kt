/*
 * Carries the scroll state, reverse flag and orientation for a ScrollingLayoutNode. createState
 * builds the node, and setState overwrites all three fields on an existing one. equals and
 * hashCode both use exactly these three fields.
 */
package unnamed

/**
 * Modifier element that creates and updates a [ScrollingLayoutNode] holding the scrolling state.
 */
internal class ScrollingLayoutElement(
    val scrollState: AnimatedCounter,
    val reverseScrolling: Boolean,
    val isVertical: Boolean
) : ShapeHolder() {

    override fun createState() = ScrollingLayoutNode(scrollState, reverseScrolling, isVertical)

    override fun setState(state: ScrollingLayoutNode) {
        state.scrollState = scrollState
        state.reverseScrolling = reverseScrolling
        state.isVertical = isVertical
    }

    override fun equals(other: Any?): Boolean {
        if (other !is ScrollingLayoutElement) {
            return false
        }
        // scrollState is compared with equals, so whether two instances count as equal depends on
        // AnimatedCounter's equality.
        return scrollState == other.scrollState &&
                reverseScrolling == other.reverseScrolling &&
                isVertical == other.isVertical
    }

    override fun hashCode(): Int {
        var result = scrollState.hashCode()
        // The fields are folded with multiplier 31 over the same three fields that equals checks,
        // so equal elements always produce equal hashes.
        result = 31 * result + reverseScrolling.hashCode()
        result = 31 * result + isVertical.hashCode()
        return result
    }
}
