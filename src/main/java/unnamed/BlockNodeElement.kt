/*
 * Wraps a block callback as a ShapeHolder element: createState builds a BlockNode from it, and
 * setState casts an existing node to BlockNode, hands it the current block and invalidates it so
 * the new callback takes effect.
 */
package unnamed

private class BlockNodeElement(
    private val block: Function1<@ParameterName(name = "it") BlockNode, Unit>
) : ShapeHolder() {

    override fun createState(): BlockNode {
        return BlockNode(block)
    }

    fun update(state: BlockNode) {
        state.updateBlock(block)
        state.invalidateBlock()
    }

    override fun hashCode(): Int {
        return block.hashCode()
    }

    /**
     * Equality is by identity of the block lambda, matching hashCode, so two elements built from
     * the same lambda instance compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BlockNodeElement) return false

        return block === other.block
    }

    override fun setState(state: Graph.NodeVisitor) {
        this.update(state as BlockNode)
    }
}
