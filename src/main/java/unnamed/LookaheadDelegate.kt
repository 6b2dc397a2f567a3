/*
 * Acts as the lookahead-pass coordinator for a LayoutNode, taking density, font scale, layout
 * direction, parent data and owner from the wrapped node. A measure result arrives through
 * applyMeasureResult, which sets the measured size and keeps a copy of the alignment lines.
 * placeAt records the position and, unless placement is shallow, places children from that result.
 * next and child link to neighbouring nodes' delegates, which positionIn walks to sum offsets.
 */
package unnamed

internal abstract class LookaheadDelegate(val wrapped: LayoutNode) :
    NodeCoordinator(),
    Measurable {
    override val density: Float
        get() = wrapped.density
    override val fontScale: Float
        get() = wrapped.fontScale
    override val layoutDirection: LayoutDirection
        get() = wrapped.layoutDirection
    override val parentData: Any?
        get() = wrapped.parentData
    override val owner: Owner
        get() = wrapped.owner

    /** Offset of the last placement. */
    override var position: IntOffset = IntOffset.Zero

    /**
     * Throws until applyMeasureResult has stored a non-null result, so placement and position
     * updates must come after measuring.
     */
    override val measureResult: MeasureResult
        get() = measureResultInternal
            ?: throwIllegalStateException("LookaheadDelegate has not been measured yet when measureResult is requested.")

    override val hasMeasureResult: Boolean
        get() = measureResultInternal != null

    override val isLookingAhead: Boolean
        get() = true

    /**
     * Fails when the owner's layout delegate has no lookahead pass delegate.
     */
    open val lookaheadPassDelegate: LookaheadPassDelegateBase
        get() = wrapped.owner.layoutDelegate.lookaheadPassDelegate!!

    override val alignmentLinesOwner: AlignmentLinesOwner get() = lookaheadScope

    /**
     * Int.MIN_VALUE marks a line absent from lookaheadCache.
     */
    fun getCachedAlignmentLine(alignmentLine: AlignmentLine): Int =
        lookaheadCache.getOrDefault(alignmentLine, Int.MIN_VALUE)

    internal val lookaheadScope: LookaheadScope = LookaheadScope(this)
    val lookaheadCache: AlignmentValueMap = alignmentValueMapOf()
    val lookaheadSize: IntSize get() = measuredSize

    override val next: NodeCoordinator?
        get() = wrapped.lookaheadNext?.lookaheadDelegate

    override val child: NodeCoordinator?
        get() = wrapped.child?.lookaheadDelegate

    private var measureResultInternal: MeasureResult? = null

    private var cachedAlignmentLines: MutableMap<AlignmentLine, Int>? = null

    /**
     * Position is always updated; children are placed only when the placement is not shallow.
     */
    final override fun placeAt(position: IntOffset, zIndex: Float, layerBlock: (GraphicsLayerScope.() -> Unit)?) {
        updatePosition(position)
        if (isShallowPlacing) {
            return
        }
        placeChildren()
    }

    override fun placeSelf() = placeAt(position, 0f, null)

    open fun placeChildren() {
        measureResult.placeChildren()
    }

    /**
     * A null result gives a zero measured size and clears the stored result.
     */
    fun applyMeasureResult(result: MeasureResult?) {
        if (result != null) {
            onMeasuredSizeChanged(IntSize(result.width, result.height))
        } else {
            onMeasuredSizeChanged(IntSize.Zero)
        }
        // Alignment lines are compared only for a new non-null result, and skipped when both the
        // cached copy and the new lines are empty.
        if (measureResultInternal != result && result != null) {
            val aligmentLines = cachedAlignmentLines
            if ((aligmentLines != null && aligmentLines.isNotEmpty()) ||
                result.alignmentLines.isNotEmpty()
            ) {
                // On a change the alignment state is notified, then the cache is created on first
                // use and refilled with the new lines.
                if (result.alignmentLines != cachedAlignmentLines) {
                    lookaheadPassDelegate.alignmentLineState.onAlignmentsChanged()
                    val alignmentLines: MutableMap<AlignmentLine, Int> =
                        cachedAlignmentLines ?: mutableMapOf<AlignmentLine, Int>().also {
                            this@LookaheadDelegate.cachedAlignmentLines = it
                        }
                    alignmentLines.clear()
                    alignmentLines.putAll(result.alignmentLines)
                }
            }
        }
        measureResultInternal = result
    }

    /**
     * Sums the positions of the delegates from this one up to [ancestor], leaving out
     * the marked ones when [excludeOffsets] is set.
     */
    fun positionIn(ancestor: LookaheadDelegate, excludeOffsets: Boolean): IntOffset {
        // The ancestor must be reachable through lookaheadNext, or a !! fails. Example: this at
        // (2,3) and the next at (5,0), when that next's next is the ancestor, gives (7,3); the
        // ancestor's own position is never added.
        var nextCoordinator = this
        var position = IntOffset.Zero
        while (nextCoordinator != ancestor) {
            if (!nextCoordinator.isOffsetExcludable || !excludeOffsets) {
                position += nextCoordinator.position
            }
            nextCoordinator = nextCoordinator.wrapped.lookaheadNext!!.lookaheadDelegate!!
        }
        return position
    }

    /**
     * Notifying the outer coordinator and invalidating happen only when the offset really changes.
     */
    fun updatePosition(position: IntOffset) {
        if (this.position != position) {
            this.position = position
            owner.layoutDelegate.outerCoordinator?.onPositionChanged()
            invalidateWrapper(wrapped)
        }
        // Runs even when the position is unchanged, and needs a stored measure result.
        if (!isTrackingPosition) {
            onMeasureResultPlaced(measureResult)
        }
    }

    /**
     * Example: offset (10,0) with placementOffset (0,4) places at (10,4).
     */
    fun updatePositionBy(offset: IntOffset) {
        updatePosition(offset + placementOffset)
    }
}
