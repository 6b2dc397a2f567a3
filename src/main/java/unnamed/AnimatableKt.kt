/*
 * Builds and copies AnimationState objects whose velocity is held as an animation vector. The
 * create and copy helpers pass their arguments straight to the AnimationState constructor, with
 * defaults taken from the given state when copying. createAnimationVector turns a value into a
 * vector through a factory's converter.
 */
package unnamed

/**
 * Uses Float.floatSpec and wraps the scalar velocity with FloatUtils.create; both timestamps
 * default to Long.MIN_VALUE.
 */
fun createAnimatable(
        initialValue: Float,
        initialVelocity: Float = 0f,
        lastFrameTimeNanos: Long = Long.MIN_VALUE,
        finishedTimeNanos: Long = Long.MIN_VALUE,
        isRunning: Boolean = false
    )
     = AnimationState(
    Float.floatSpec,
    initialValue,
    FloatUtils.create(initialVelocity),
    lastFrameTimeNanos,
    finishedTimeNanos,
    isRunning
)

/**
 * Defaults cast the state's value to Float and its velocity to AnimationVector1D, so they throw
 * ClassCastException for a state of any other type; the source state's spec is kept.
 */
fun copyAnimatable(
        animationState: AnimationState,
        initialValue: Float = animationState.value as Float,
        initialVelocity: Float = (animationState.velocityVector as AnimationVector1D).v1,
        lastFrameTimeNanos: Long = animationState.lastFrameTimeNanos,
        finishedTimeNanos: Long = animationState.finishedTimeNanos,
        isRunning: Boolean = animationState.isRunning
    )
    = AnimationState(
    animationState.animationSpec,
    initialValue,
    FloatUtils.create(initialVelocity),
    lastFrameTimeNanos,
    finishedTimeNanos,
    isRunning
)

/**
 * Accepts a value of any type and a whole velocity vector, so it works for states that are not
 * one-dimensional floats.
 */
fun copyAnimatableWithValue(
        animationState: AnimationState,
        value: Any? = animationState.value,
        velocityVector: AnimationVector = FloatUtils.copyVector(animationState.velocityVector),
        lastFrameTimeNanos: Long = animationState.lastFrameTimeNanos,
        finishedTimeNanos: Long = animationState.finishedTimeNanos,
        isRunning: Boolean = animationState.isRunning
)
    = AnimationState(
    animationState.animationSpec,
    value,
    velocityVector,
    lastFrameTimeNanos,
    finishedTimeNanos,
    isRunning
)

/**
 * reset() is applied to the converted vector before it is returned.
 */
fun createAnimationVector(stateFactory : StateFactory, initialValue: Any?): AnimationVector
     = (stateFactory.converter().invoke(initialValue) as AnimationVector).apply { reset() }
