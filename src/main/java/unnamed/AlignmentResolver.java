package unnamed;

public abstract class AlignmentResolver {

    /**
     * Picks the largest resolved value among [targets] when [reverse] is true and the smallest
     * otherwise; returns [currentTarget] when none of them resolves.
     */

    public static final float resolveAlignment(Placeable.PlacementScope scope, boolean reverse, AlignmentTarget[] targets, float currentTarget) {
        return selectAlignment(scope, reverse, targets, currentTarget);
    }

    public static final float selectAlignment(Placeable.PlacementScope scope, boolean reverse, AlignmentTarget[] targets, float currentTarget) {
        // NaN marks that nothing has resolved yet.
        float resolved = Float.NaN;
        for (AlignmentTarget target : targets) {
            float value = scope.x(target, Float.NaN);
            boolean isResolvedUndefined = Float.isNaN(resolved);
            // With reverse, only a strictly larger value replaces. Without it, any value not
            // larger replaces, so on a tie the later target wins.
            boolean shouldOverride = !isResolvedUndefined && !Float.isNaN(value) && reverse == (value > resolved);

            if (isResolvedUndefined || shouldOverride) {
                resolved = value;
            }
        }
        boolean isFloatUndefined = Float.isNaN(resolved);
        // When every target yields NaN, the caller's current target is kept.
        return isFloatUndefined ? currentTarget : resolved;
    }
}
