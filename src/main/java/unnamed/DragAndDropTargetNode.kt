/*
 * Routes drag-and-drop events through a tree of these nodes. startDrag walks the subtree, asks
 * each node's targetProvider for a target, registers nodes that get one with the owner's manager,
 * and reports whether any did. While dragging, onChanged finds the registered descendant under the
 * event position and makes it childNode, sending enter and drop calls as the active child changes.
 * onMoved and onExited go to this node's own target or else to the child. endDrag clears every
 * target and child in the subtree, which the next startDrag needs because it rejects a node whose
 * target is still set.
 */
package unnamed

import kotlin.jvm.internal.Ref

internal class DragAndDropTargetNode(
    private var eventHandler: ((Any?, Any?) -> Boolean)? = null,
    val targetProvider: ((DragAndDropEvent) -> DragAndDropTarget?)? = null,
) : Modifier.Node(), TraversableNode, KeyEventSource, DragAndDropTarget, ResettableNode {

    override val key: Any = Unset

    /**
     * Set only by onRemeasured, to the latest size passed in.
     */
    var timestamp = PackedSize.zero
        private set

    private var target: DragAndDropTarget? = null
    private var childNode: DragAndDropTargetNode? = null

    internal companion object {
        object Unset

        /**
         * Skips detached subtrees; otherwise it ends the drag on the node's target and clears both
         * references so a later session passes the null check in updateDropTarget.
         */
        private fun releaseDragTarget(event: DragAndDropEvent, tp: DragAndDropTargetNode): TraversalAction {
            if (!tp.node.isAttached) {
                return TraversalAction.SkipSubtreeAndContinueTraversal
            }
            tp.target?.endDrag(event)
            tp.target = null
            tp.childNode = null
            return TraversalAction.ContinueTraversal
        }

        private fun updateDropTarget(
            event: DragAndDropEvent,
            tp: DragAndDropTargetNode,
            ref: Ref.BooleanRef,
            tp2: DragAndDropTargetNode,
        ): TraversalAction {
            if (!tp2.isAttached) {
                return TraversalAction.SkipSubtreeAndContinueTraversal
            }
            // A leftover target means the previous session was never ended or reset.
            if (tp2.target != null) {
                throwIllegalStateException("DragAndDropTarget self reference must be null at the start of a drag and drop session")
            }
            tp2.target = tp2.targetProvider?.invoke(event)
            if (tp2.target != null) {
                tp.dragAndDropManager.register(tp2)
            }
            // ORs across all visited nodes, so one node with a target makes startDrag return true.
            ref.element = ref.element || tp2.target != null
            return TraversalAction.ContinueTraversal
        }
    }

    private val dragAndDropManager: DragAndDropManager
        get() = requireOwner().dragAndDropManager

    override fun hasDropTarget(event: DragAndDropEvent): Boolean {
        // An active child takes over the answer; with neither a child nor a target the result is
        // false.
        val child = childNode
        return if (child == null) {
            target?.hasDropTarget(event) ?: false
        } else {
            child.hasDropTarget(event)
        }
    }

    /**
     * Clearing both references lets a reused node start a new session without tripping the
     * self-reference check.
     */
    override fun onReset() {
        target = null
        childNode = null
    }

    override fun endDrag(event: DragAndDropEvent) {
        traverseDescendants(this) { tp ->
            releaseDragTarget(event, tp)
        }
    }

    override fun onRemeasured(size: PackedSize) {
        timestamp = size
    }

    /**
     * @return true if any drag and drop target exists in this subtree
     */
    fun startDrag(event: DragAndDropEvent): Boolean {
        val result = Ref.BooleanRef()
        // Traverses the subtree and registers the drag and drop targets provided for the event,
        // returning true if any exist in this subtree
        traverseDescendants(this) { tp ->
            updateDropTarget(event, this, result, tp)
        }
        return result.element
    }

    override fun onExited(event: DragAndDropEvent) {
        // A non-null target returns Unit, so the child is reached only when this node has no
        // target.
        target?.onExited(event) ?: childNode?.onExited(event)
    }

    /**
     * Both the own target and the active child receive the drop, then the child is forgotten.
     */
    override fun onDrop(event: DragAndDropEvent) {
        target?.onDrop(event)
        childNode?.onDrop(event)
        childNode = null
    }

    override fun onMoved(event: DragAndDropEvent) {
        target?.onMoved(event) ?: childNode?.onMoved(event)
    }

    override fun onChanged(event: DragAndDropEvent) {
        val n1 = childNode
        // The current child is kept while it still contains the position, which avoids a
        // traversal.
        val n2 = if (n1 != null && containsPosition(n1, positionOf(event))) {
            n1
        } else if (node.isAttached) {
            var found: DragAndDropTargetNode? = null
            // The first registered node containing the position wins and stops the traversal.
            val traverserFunction: (DragAndDropTargetNode) -> TraversalAction = { element ->
                if (dragAndDropManager.isRegistered(element) && containsPosition(element, positionOf(event))) {
                    found = element
                    TraversalAction.CancelTraversal
                } else {
                    TraversalAction.ContinueTraversal
                }
            }
            traverse(this, traverserFunction)
            found
        } else {
            null
        }

        when {
            (n2 != null && n1 == null) -> {
                dispatchEnter(n2, event)
                target?.onDrop(event)
            }

            (n2 == null && n1 != null) -> {
                target?.let { dispatchEnter(it, event) }
                n1.onDrop(event)
            }

            (n2 != n1) -> {
                n2?.let { dispatchEnter(it, event) }
                n1?.onDrop(event)
            }

            n2 != null -> {
                n2.onChanged(event)
            }

            else -> {
                target?.onChanged(event)
            }
        }
        // Stored so the next onChanged tests this child first.
        childNode = n2
    }
}
