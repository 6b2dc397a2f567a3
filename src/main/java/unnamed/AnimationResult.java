/*
 * Holds an end state and a stop reason in public final fields that the constructor sets once;
 * toString prints the reason before the state.
 */
package unnamed;

public final class AnimationResult {
    public final AnimationEndState endState;
    public final AnimationStopReason endReason;

    public AnimationResult(AnimationEndState endState, AnimationStopReason endReason) {
        this.endState = endState;
        this.endReason = endReason;
    }

    @Override
    public String toString() {
        AnimationStopReason endReason = this.endReason;
        AnimationEndState endState = this.endState;
        return "AnimationResult(endReason=" + endReason + ", endState=" + endState + ")";
    }
}
