/*
 * Holds the state of one animation: an observable current value and an observable running flag,
 * both created through MutableStates, plus a plain vector field, a last-frame time, a finished
 * time and a completion callback. Callers drive it through the setters. computeValue turns the
 * vector back into a value through animationSpec, separately from the stored value. finish is the
 * one method that also triggers onFinished.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class AnimatableState {
    public final StateFactory animationSpec;
    public final Object initialValue;
    public final long durationNanos;
    public final ObservableValue valueState;

    public AnimationVector velocityVector;
    public long lastFrameTime;
    public long finishedTime;
    public final ObservableValue runningState;
    public final Function0 onFinished;

    public AnimatableState(
            Object currentValue,
            StateFactory animationSpec,
            AnimationVector initialVelocityVector,
            long lastFrameTime,
            Object initialValue,
            long durationNanos,
            boolean isRunning,
            Function0 onFinished) {
        this.animationSpec = animationSpec;
        this.initialValue = initialValue;
        this.durationNanos = durationNanos;
        this.onFinished = onFinished;
        this.valueState = MutableStates.create(currentValue, null, 2, null);
        this.velocityVector = FloatRangeFactory.copyOf(initialVelocityVector);
        this.lastFrameTime = lastFrameTime;
        // Starts at Long.MIN_VALUE and changes only through setFinishedTime, because the
        // constructor takes no finished time.
        this.finishedTime = Long.MIN_VALUE;
        this.runningState = MutableStates.create(isRunning, null, 2, null);
    }

    /**
     * The running flag is cleared before onFinished runs, so the callback already sees isRunning()
     * return false.
     */
    public final void finish() {
        setRunning(false);
        onFinished.invoke();
    }

    public final long getFinishedTime() {
        return finishedTime;
    }

    public final long getLastFrameTime() {
        return lastFrameTime;
    }

    public final long getDurationNanos() {
        return durationNanos;
    }

    public final Object getValue() {
        return valueState.getValue();
    }

    /**
     * Unlike getValue, which reads valueState, this result is recomputed from velocityVector on
     * every call, so after setVelocityVector the two can differ.
     */
    public final Object computeValue() {
        // Converts the velocity vector back into a value
        Function1 evaluator = animationSpec.fromVector();
        return evaluator.invoke(velocityVector);
    }

    public final AnimationVector getVelocityVector() {
        return velocityVector;
    }

    public final boolean isRunning() {
        return (Boolean) runningState.getValue();
    }

    public final void setFinishedTime(long finishedTime) {
        this.finishedTime = finishedTime;
    }

    public final void setLastFrameTime(long lastFrameTime) {
        this.lastFrameTime = lastFrameTime;
    }

    public final void setRunning(boolean param) {
        runningState.setValue(param);
    }

    public final void setValue(Object param) {
        valueState.setValue(param);
    }

    public final void setVelocityVector(AnimationVector param) {
        this.velocityVector = param;
    }
}
