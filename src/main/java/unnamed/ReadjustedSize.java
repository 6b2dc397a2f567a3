/*
 * Layout node that sizes its single child to a fraction of the incoming maximum width, height or
 * both, depending on orientation, and places the child at the origin. measure turns each affected
 * axis into a tight size, measures the child with the resulting constraints, and reports the
 * child's measured size as its own. orientation and fraction are mutable, so each later
 * measurement uses the values set last.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ReadjustedSize extends Graph.NodeVisitor implements LayoutMeasureNode {
    public FillOrientation orientation;
    public float fraction;

    public ReadjustedSize(FillOrientation orientation, float fraction) {
        this.orientation = orientation;
        this.fraction = fraction;
    }

    public static Unit placeChild(ValueHost placeable, ValueHost.Placement placement) {
        ValueHost.Placement.place$default(placement, placeable, 0, 0, 0.0F, 4, null);
        return Unit.INSTANCE;
    }

    public final void setOrientation(FillOrientation value) {
        this.orientation = value;
    }

    public final void setFraction(float value) {
        this.fraction = value;
    }

    @Override
    public MeasureOutcome measure(LayoutProvider scope, Measurable2 measurable, long constraints) {
        int minWidth;
        int maxWidth;
        // Width is fixed only when the maximum is bounded and the orientation is not Vertical;
        // otherwise the incoming width range passes through unchanged. Example: with min 0, max
        // 200 and fraction 0.5 the width is 100, and with fraction 1.5 it is 300, clamped to 200.
        if (PackedConstraints.hasBoundedWidth(constraints) && orientation != FillOrientation.Vertical) {
            int width = Math.round(PackedConstraints.getMaxWidth(constraints) * fraction);
            int lower = PackedConstraints.getMinWidth(constraints);
            int upper = PackedConstraints.getMaxWidth(constraints);
            // Clamping keeps the tight width inside the original range, so a small fraction yields
            // the incoming minimum.
            if (width < lower) {
                width = lower;
            }
            if (width > upper) {
                width = upper;
            }
            minWidth = width;
            maxWidth = width;
        } else {
            minWidth = PackedConstraints.getMinWidth(constraints);
            maxWidth = PackedConstraints.getMaxWidth(constraints);
        }
        int minHeight;
        int maxHeight;
        // Height follows the same rule as width, but it is skipped for Horizontal orientation.
        if (PackedConstraints.hasBoundedHeight(constraints) && orientation != FillOrientation.Horizontal) {
            int height = Math.round(PackedConstraints.getMaxHeight(constraints) * fraction);
            int lower = PackedConstraints.getMinHeight(constraints);
            int upper = PackedConstraints.getMaxHeight(constraints);
            if (height < lower) {
                height = lower;
            }
            if (height > upper) {
                height = upper;
            }
            minHeight = height;
            maxHeight = height;
        } else {
            minHeight = PackedConstraints.getMinHeight(constraints);
            maxHeight = PackedConstraints.getMaxHeight(constraints);
        }
        ValueHost placeable = measurable.measure(ConstraintsBuilder.of(minWidth, maxWidth, minHeight, maxHeight));
        return LayoutProvider.layout$default(scope, placeable.getWidth(), placeable.getHeight(), null,
                (Function1<ValueHost.Placement, Unit>) placement -> placeChild(placeable, placement), 4, null);
    }
}
