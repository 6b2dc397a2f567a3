/*
 * Turns pointer input into Android MotionEvents for the outer filter's touch callback. It tracks a
 * per-stream state that starts as Unknown and becomes Dispatching or NotDispatching depending on
 * whether the callback accepts ACTION_DOWN. The state returns to Unknown on cancel or when every
 * change in a Final-pass event is an up. An event reaches the view in the Initial pass when
 * intercept is disallowed, when it has a down or up, or when it is an unconsumed move; otherwise
 * it reaches the view in the Final pass. Either way the stream must not be NotDispatching. For a
 * move sent early, the Final pass decides whether later consumption by others cancels the view's
 * stream.
 */
package unnamed

import android.os.SystemClock
import android.view.MotionEvent
import unnamed.TouchInteropFilter.DispatchState

/**
 * 将指针事件转换为 MotionEvent，并交给 [TouchInteropFilter] 的触摸回调处理
 */
class TouchDispatcher(
    private val outer: TouchInteropFilter,
) : PointerInputHandler() {
    // 当前事件流的分发状态
    private var state: DispatchState = DispatchState.Unknown

    // 最近一次在 Initial 阶段分发的事件
    private var dispatchNode: PointerInputNode? = null

    override fun sharesWithSiblings(): Boolean = true

    /**
     * 取消当前事件流
     * 正在分发时发送取消事件并重置状态
     */
    override fun onCancel() {
        // Only a stream the view accepted gets a synthesized cancel, stamped with the current
        // uptime; reset then clears the state and the disallow-intercept flag.
        if (state == DispatchState.Dispatching) {
            val time = SystemClock.uptimeMillis()
            MotionEventBridge.emitCancel(time) { outer.onTouchEvent()(it) }
            reset()
        }
    }

    /**
     * 处理指针事件的核心方法
     * @param event 指针事件
     * @param pass 事件处理阶段
     * @param bounds 节点尺寸
     */
    override fun onPointerEvent(event: PointerInputNode, pass: PointerPass, bounds: Long) {
        val changes: List<PointerChange> = event.changes()
        // 没有任何指针按下或抬起
        val noDownOrUp = changes.none { PointerChanges.changedToDown(it) || PointerChanges.changedToUp(it) }
        // 只有移动，且没有被消费
        val unconsumedMove = noDownOrUp && changes.none { it.isConsumed() }
        // 禁止拦截、有按下或抬起、或是未被消费的移动时，在 Initial 阶段就分发
        val dispatchEarly =
            outer.disallowIntercept() ||
                changes.any { PointerChanges.changedToDown(it) || PointerChanges.changedToUp(it) } ||
                unconsumedMove

        // Once the view refuses the down, nothing more from this stream reaches it until reset
        // returns the state to Unknown.
        if (state != DispatchState.NotDispatching) {
            if (pass == PointerPass.Initial && dispatchEarly) {
                dispatchNode = event
                // Changes are consumed after dispatch only for a down or up, or when intercept is
                // disallowed; a plain move is left unconsumed so that others may still consume it
                // before the Final-pass check.
                dispatchToView(event, !noDownOrUp || outer.disallowIntercept())
            }

            // With intercept disallowed, an early-sent move is consumed during Main, so other
            // handlers see it as already taken.
            if (pass == PointerPass.Main && noDownOrUp && event == dispatchNode && outer.disallowIntercept()) {
                changes.forEach { change -> change.consume() }
            }

            // 未在 Initial 阶段分发的事件在 Final 阶段分发
            if (pass == PointerPass.Final && !dispatchEarly && event != dispatchNode) {
                dispatchToView(event, true)
            }
        }

        if (pass == PointerPass.Final) {
            // 所有指针都已抬起时结束本轮事件流
            if (changes.all { PointerChanges.changedToUp(it) }) {
                reset()
            }
            // Applies to a move sent in Initial: if someone consumed it since then while intercept
            // is allowed, the view gets a cancel and the stream stops; otherwise the dispatcher
            // consumes it itself.
            if (event == dispatchNode && noDownOrUp) {
                if (changes.any { it.isConsumed() } && !outer.disallowIntercept()) {
                    cancelDispatch(event)
                } else {
                    changes.forEach { change -> change.consume() }
                }
            }
        }
    }

    /**
     * 将事件转换为 MotionEvent 分发给触摸回调
     * @param event 当前指针事件
     * @param firstBreakInAreaTwo 分发后是否消费所有指针变化
     */
    private fun dispatchToView(
        event: PointerInputNode,
        firstBreakInAreaTwo: Boolean,
    ) {
        val children = event.changes()
        // 已有变化被消费时改为发送取消事件
        if (children.any { it.isConsumed() }) {
            cancelDispatch(event)
            return
        }
        // The view's global origin, found by mapping local (0, 0), is passed as the offset for the
        // emitted MotionEvents.
        val coordinates = layoutCoordinates()
        if (coordinates != null) {
            val localPosition =
                coordinates.localToGlobal(PointOffset.zero())
            MotionEventBridge.emitAsMotionEvents(event, localPosition) { motionEvent: MotionEvent ->
                if (motionEvent.actionMasked == MotionEvent.ACTION_DOWN) {
                    // 按下事件的处理结果决定本轮事件流是否继续分发
                    state = if (outer.onTouchEvent()(motionEvent)) {
                        DispatchState.Dispatching
                    } else {
                        DispatchState.NotDispatching
                    }
                } else {
                    // For later actions the callback's return value is ignored; only the down's
                    // result sets the state.
                    outer.onTouchEvent()(motionEvent)
                }
                Unit
            }
            // Consumption and movement suppression apply only after the view accepted the stream;
            // suppression is switched on while intercept is allowed.
            if (state == DispatchState.Dispatching) {
                if (firstBreakInAreaTwo) {
                    children.forEach { change -> change.consume() }
                }
                val node = event.internalEvent()
                node?.setSuppressMovementConsumption(!outer.disallowIntercept())
            }
        } else {
            // Without layout coordinates nothing is emitted and the state stays as it was.
            AppLog.error("layoutCoordinates not set")
        }
    }

    /**
     * 重置分发状态
     */
    private fun reset() {
        // Clearing the outer flag here means every new stream starts with interception allowed.
        state = DispatchState.Unknown
        outer.setDisallowIntercept(false)
        dispatchNode = null
    }

    /**
     * 正在分发时发送取消事件，之后不再分发本轮事件流
     * @param event 目标指针事件
     */
    private fun cancelDispatch(event: PointerInputNode) {
        // When coordinates are missing while dispatching, the early return skips the state change
        // below, so the state stays Dispatching.
        if (state == DispatchState.Dispatching) {
            val coordinates = layoutCoordinates()
            if (coordinates == null) {
                AppLog.error("layoutCoordinates not set")
                return
            }
            val localPosition =
                coordinates.localToGlobal(PointOffset.zero())
            MotionEventBridge.emitAsCancel(event, localPosition) { outer.onTouchEvent()(it) }
        }
        state = DispatchState.NotDispatching
    }
}
