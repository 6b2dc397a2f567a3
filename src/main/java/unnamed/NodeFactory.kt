/*
 * Singleton ShapeHolder that creates new LayoutNode states; setState casts its argument to
 * LayoutNode, so any other visitor type throws ClassCastException.
 */
package unnamed

object NodeFactory : ShapeHolder() {

    override fun equals(other: Any?): Boolean {
        return other === this
    }

    fun visitNode(node: LayoutNode) {
    }

    override fun createState(): LayoutNode {
        return LayoutNode()
    }

    override fun hashCode(): Int {
        return IdentityHash.of(this)
    }

    override fun setState(state: Graph.NodeVisitor) {
        return visitNode(state as LayoutNode)
    }
}
