package unnamed

internal object NodeFactory2 : ShapeHolder() {

    override fun createState(): TreeNode? {
        return TreeNode()
    }

    override fun setState(node: Graph.NodeVisitor?) {
        // Throws if the node is not a TreeNode.
        val treeNode = node as TreeNode
        updateNode(treeNode)
    }

    // The node holds no state, so there is nothing to update.
    fun updateNode(node: TreeNode) {}

    /**
     * Single instance, so equality is identity and the hash is a fixed constant consistent with
     * it.
     */
    override fun equals(other: Any?): Boolean {
        return other === this
    }

    override fun hashCode(): Int {
        return -659549572
    }
}
