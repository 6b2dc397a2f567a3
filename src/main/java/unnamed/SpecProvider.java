/*
 * Chooses tween animation specs for enter and exit transitions by the type of the interaction
 * state, falling back to a shared default spec.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public abstract class SpecProvider {
    public static final TweenAnimationSpec DEFAULT_SPEC = new TweenAnimationSpec(15, 0, Easings.getDefault(), 2, null);

    public static final AnimationSpec getEnterSpec(InteractionState state) {
        return selectEnterSpec(state);
    }

    public static final AnimationSpec getExitSpec(InteractionState state) {
        return selectExitSpec(state);
    }

    /**
     * Each call wraps the scope and block in a new node.
     */
    public static final ProviderNode createFromProvider(ProviderScope scope, Function0 block) {
        return new ProviderModifierNode(scope, block);
    }

    /**
     * On enter, expand and collapse states each get a new tween of length 45, while initial and
     * unrecognized states reuse DEFAULT_SPEC.
     */
    public static final AnimationSpec selectEnterSpec(InteractionState state) {
        if (state instanceof InitialState) {
            return DEFAULT_SPEC;
        } else if (state instanceof Expansion.ExpandState) {
            return new TweenAnimationSpec(45, 0, Easings.getDefault(), 2, null);
        } else {
            return state instanceof CollapseState ? new TweenAnimationSpec(45, 0, Easings.getDefault(), 2, null) : DEFAULT_SPEC;
        }
    }

    /**
     * On exit, only collapse states get a distinct tween of length 150; every other state,
     * including expand, reuses DEFAULT_SPEC.
     */
    public static final AnimationSpec selectExitSpec(InteractionState state) {
        if (state instanceof InitialState) {
            return DEFAULT_SPEC;
        } else if (state instanceof Expansion.ExpandState) {
            return DEFAULT_SPEC;
        } else {
            return state instanceof CollapseState ? new TweenAnimationSpec(150, 0, Easings.getDefault(), 2, null) : DEFAULT_SPEC;
        }
    }
}
