/*
 * Holds an animation's current value in observable mutable state, with its velocity, frame and
 * finish timestamps and a running flag. Reads of value go through valueState, and velocityValue
 * turns the stored vector back into a value on each read.
 */
package unnamed

class AnimationState<T, V : AnimationVector>(
    val animationSpec: StateFactory<T, V>,
    initialValue: T,
    initialVelocityVector: V? = null,
    var lastFrameTimeNanos: Long = Long.MIN_VALUE,
    var finishedTimeNanos: Long = Long.MIN_VALUE,
    var isRunning: Boolean = false
) : ValueProvider {
    val valueState: MutableState<T> = createMutableState(initialValue)

    override val value: T
        get() = valueState.value

    /**
     * Without an initial velocity, a vector is built from the spec and the initial value; a given
     * vector goes through copyVector rather than being stored directly.
     */
    var velocityVector: V = initialVelocityVector?.let { copyVector(it) }
        ?: createAnimationVector(animationSpec, initialValue)

    val velocityValue: T
        get() = animationSpec.vectorToValue().invoke(velocityVector)

    fun setValue(value: T) {
        valueState.value = value
    }

    override fun toString(): String {
        return "AnimationState(value=$value, velocity=$velocityValue, isRunning=$isRunning, " +
                "lastFrameTimeNanos=$lastFrameTimeNanos, finishedTimeNanos=$finishedTimeNanos)"
    }
}
