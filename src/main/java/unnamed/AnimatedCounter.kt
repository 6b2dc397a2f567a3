/*
 * Holds a bounded integer counter in observable int states and drives it from float deltas. Deltas
 * passed to dispatchDelta go through animationSource, whose lambda clamps the target to
 * 0..maxValue, applies only whole steps to currentValue and keeps the fractional rest in remainder
 * for the next call. clampTo lowers the bound and pulls the value down to it, and incrementEnabled
 * and decrementEnabled are derived from both.
 */
package unnamed

import kotlin.coroutines.Continuation

class AnimatedCounter(initialValue: Int) : Animatable {
    companion object {
        /**
         * Only currentValue is saved; a restored counter starts its other states, including max,
         * from their initial values.
         */
        val saver: ValueResolver = Saver(
            { it.currentValue },
            { AnimatedCounter(it) }
        )
    }
    private val current = intStateOf(initialValue)
    private val min = intStateOf(0)
    private var max = intStateOf(Int.MAX_VALUE)
    private val pendingValue = intStateOf(0)

    private val runningState = observableStateOf(false)
    val animationValue = ImplFactory.create()

    private var remainder = 0f

    var currentValue: Int
        get() = current.intValue
        set(value) {

            current.intValue = value
        }

    val maxValue get() = max.intValue

    fun setMinValue(value: Int) {
        min.intValue = value
    }

    fun setPendingValue(value: Int) {
        pendingValue.intValue = value
    }

    fun clampTo(newMax: Int) {
        max.intValue = newMax
        // Clamp the current value without recording the reads in the current snapshot.
        val snapshot = StateSnapshot.current()
        val observer = snapshot?.readObserver
        val previous = StateSnapshot.enterUnobserved(snapshot)
        try {
            if (currentValue > newMax) currentValue = newMax
        } finally {
            // Sits in finally so the snapshot's read observer comes back even if the clamp throws.
            StateSnapshot.restoreObserved(snapshot, previous, observer)
        }
    }

    fun setRunning(isRunning: Boolean) {
        runningState.value = isRunning
    }

    override fun isAnimating() = animationSource.isAnimating()

    private val observer = object {}
    private val incrementState = computedStateOf { currentValue < maxValue }
    private val decrementState = computedStateOf { currentValue > 0 }
    override val incrementEnabled: Boolean get() = incrementState.value
    override val decrementEnabled: Boolean get() = decrementState.value

    override suspend fun animate(kn: MutationPriority, function: Function2<Any?, Continuation<Unit>, Any?>) {
        animationSource.animate(kn, function)
    }

    override fun dispatchDelta(delta: Float): Float = animationSource.dispatchDelta(delta)

    // Applies whole steps to the current value and carries the fractional rest over to the next delta.
    private val animationSource = animatableOf { delta: Float ->
        val corrected = currentValue + delta + remainder
        // Example: with currentValue 5, remainder 0.3 and delta 0.4, corrected is 5.7, diff 0.7
        // rounds to 1, the value becomes 6 and remainder becomes -0.3.
        val next = corrected.coerceIn(0f, maxValue.toFloat())
        val permanentlyShifted = next == corrected

        val diff = next - currentValue
        val rounded = Math.round(diff)
        currentValue += rounded
        remainder = diff - rounded
        // Reports what was consumed: the whole delta when nothing was clamped, otherwise the
        // clamped distance, which is 0 once the counter sits at a bound.
        if (permanentlyShifted) delta else diff
    }
}
