/*
 * Builds one CoreNode on first attach and afterwards only pushes new settings into it, while the
 * separate child delegate is detached and attached again whenever the chosen target may differ.
 * Three paths feed this: update from the caller, onDirectionChanged when the layout direction
 * flips, and onStopped when the read TargetOwner value changes. Each path recomputes the
 * right-to-left flag or the target before calling update on the CoreNode, so it receives the
 * current values after each change.
 */
package unnamed

/**
 * A delegating node that keeps a [CoreNode] delegate updated with its settings and with
 * the resolved right-to-left flag.
 *
 * The child node of the current target is attached as a further delegate. The target is
 * either the fixed [fallbackTarget] or, when [useResolved] is set, the one read from the
 * current [TargetOwner]; a change of that owner swaps the delegate.
 */
internal class DirectionAwareNode(
    private var style: FieldStyle,
    private var input: FieldInput,
    private var singleLine: Boolean,
    private var ignoreDirection: Boolean,
    private var shape: FieldShape,
    private var colors: FieldColors,
    private var measurePolicy: FieldMeasure,
    private var useResolved: Boolean,
    private var fallbackTarget: DelegateTarget?,
) : ChildNodesHolder(), ObserverNode, Stoppable {
    private var visible = false
    /**
     * Created once in onAttach and kept across detach, so a later attach reuses it instead of
     * building a second CoreNode.
     */
    private var layoutNode: CoreNode? = null
    /**
     * Kept after onDetach so ensureDelegate can attach the same child again; cleared only where
     * the target may have changed.
     */
    private var delegate: ChildNode? = null
    /**
     * Last TargetOwner read from the local; onStopped compares against it to detect a change.
     */
    private var localValue: TargetOwner? = null
    /**
     * Target taken from localValue; selectTarget uses it only while useResolved is set.
     */
    private var resolvedTarget: DelegateTarget? = null
    private var rtl = false

    override val isVisible: Boolean
        get() = visible

    override fun onAttach() {
        rtl = computeRtl()
        // Runs before the CoreNode is built, so the target read here is what the constructor
        // receives.
        ensureDelegate()
        if (layoutNode == null) {
            layoutNode = attachDelegate(
                CoreNode(
                    style,
                    selectTarget(),
                    shape,
                    input,
                    singleLine,
                    rtl,
                    colors,
                    measurePolicy,
                ),
            )
        }
    }

    override fun onDetach() {
        // The reference is kept, so on the next attach ensureDelegate takes its else branch and
        // attaches the same child again.
        delegate?.let { detachDelegate(it) }
    }

    override fun onDirectionChanged() {
        val next = computeRtl()
        if (rtl == next) return
        rtl = next
        // Passing the current fields back in makes useResolved and the target compare equal, so
        // the child delegate stays and only rtl is refreshed.
        update(style, input, useResolved, selectTarget(), singleLine, ignoreDirection, shape, colors, measurePolicy)
    }

    private fun ensureDelegate() {
        if (delegate == null) {
            if (useResolved) {
                // With useResolved, the owner local is read through a snapshot observer, which is
                // where localValue and resolvedTarget get set.
                SnapshotHelper.attachSnapshotObserver(this) {
                    updateLocalOwner(this)
                }
            }
            // A null target or a child already attached elsewhere leaves delegate null.
            selectTarget()?.childNode()?.takeIf { child -> !child.node().isAttached }?.let { child ->
                delegate = attachDelegate(child)
            }
        } else {
            delegate?.takeIf { !it.node().isAttached }?.let {
                attachDelegate(it)
            }
        }
    }

    private fun updateLocalOwner(node: DirectionAwareNode) {
        val owner = LocalReader.read(node, TargetLocals.ownerLocal()) as TargetOwner?
        node.localValue = owner
        // A null owner gives a null resolvedTarget, so no child delegate is attached.
        node.resolvedTarget = owner?.target()
    }

    override fun onStopped() {
        val next = LocalReader.read(this, TargetLocals.ownerLocal()) as TargetOwner?
        if (next != localValue) {
            localValue = next
            // Cleared so the previous owner's target is not reused; ensureDelegate then reads the
            // local again.
            resolvedTarget = null
            delegate?.let { detachDelegate(it) }
            delegate = null
            ensureDelegate()
            // Pushes the new target into the existing CoreNode; rtl is passed unchanged.
            layoutNode?.update(style, input, selectTarget(), singleLine, rtl, shape, colors, measurePolicy)
        }
    }

    private fun selectTarget(): DelegateTarget? =
        if (useResolved) resolvedTarget else fallbackTarget

    // Left-to-right is assumed while the node is not attached.
    private fun computeRtl(): Boolean {
        val direction = if (isAttached) NodeDirections.of(this) else Direction.Ltr
        // The result also depends on input and ignoreDirection, so update recomputes it even when
        // the layout direction is the same.
        return RtlResolver.instance.isRtl(direction, input, ignoreDirection)
    }

    fun update(
        style: FieldStyle,
        input: FieldInput,
        useResolved: Boolean,
        target: DelegateTarget?,
        singleLine: Boolean,
        ignoreDirection: Boolean,
        shape: FieldShape,
        colors: FieldColors,
        measurePolicy: FieldMeasure,
    ) {
        this.style = style
        this.input = input

        // Set when useResolved flips, which changes the source that selectTarget reads.
        val directionChanged = this.useResolved != useResolved
        if (directionChanged) {
            this.useResolved = useResolved
        }

        // Stored even while useResolved is set, so it is ready if useResolved is later turned off.
        val targetChanged = fallbackTarget != target
        if (targetChanged) {
            fallbackTarget = target
        }

        // A new fallbackTarget forces a swap only while it is in use; for example, useResolved
        // true with a new target keeps the current child.
        if (directionChanged || (targetChanged && !useResolved)) {
            delegate?.let { detachDelegate(it) }
            delegate = null
            ensureDelegate()
        }

        this.singleLine = singleLine
        this.ignoreDirection = ignoreDirection
        this.shape = shape
        this.colors = colors
        this.measurePolicy = measurePolicy
        // Recomputed after input and ignoreDirection are stored, since both feed RtlResolver.
        rtl = computeRtl()
        layoutNode?.update(style, input, selectTarget(), singleLine, rtl, shape, colors, measurePolicy)
    }
}
