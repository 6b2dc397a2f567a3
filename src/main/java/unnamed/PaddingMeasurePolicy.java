/*
 * Layout node that pads one child. The four padding sides, with left and right chosen by layout
 * direction, must all be non-negative; each goes through measureScope.t0, and the child is
 * measured with constraints offset by minus the horizontal and vertical sums. The reported size
 * adds those sums back, and the placement block places the child at the left and top amounts.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PaddingMeasurePolicy extends Modifier.Node implements LayoutModifierNode {

    public static Unit placeChild(Placeable placeable, int x, int y, Placeable.PlacementScope scope) {
        Placeable.PlacementScope.H(scope, placeable, x, y, 0.0f, 4, null);
        return Unit.INSTANCE;
    }


    public PaddingValues padding;

    public PaddingMeasurePolicy(PaddingValues paddingValues) {
        this.padding = paddingValues;
    }

    public final void setPadding(PaddingValues paddingValues) {
        this.padding = paddingValues;
    }

    @Override
    public MeasureResult x(MeasureScope measureScope, Measurable measurable, long constraints) {
        float left = this.padding.b(measureScope.getLayoutDirection());
        float top = this.padding.d();
        float right = this.padding.c(measureScope.getLayoutDirection());
        float bottom = this.padding.a();
        // Each flag is 1 when Dp.e against Dp.f(0) is non-negative; the AND is 0 as soon as any
        // side fails, which throws.
        int nonNegative = ((Dp.e(left, Dp.f((float) 0)) >= 0 ? 1 : 0) & (Dp.e(top, Dp.f((float) 0)) >= 0 ? 1 : 0) & (Dp.e(right, Dp.f((float) 0)) >= 0 ? 1 : 0)) & (Dp.e(bottom, Dp.f((float) 0)) >= 0 ? 1 : 0);
        if (nonNegative == 0) {
            PreconditionErrors.throwIllegalArgument("Padding must be non-negative");
        }
        int leftPx = measureScope.t0(left);
        int horizontalPx = leftPx + measureScope.t0(right);
        int topPx = measureScope.t0(top);
        int verticalPx = topPx + measureScope.t0(bottom);
        Placeable placeable = measurable.e0(ConstraintsKt.i(constraints, -horizontalPx, -verticalPx));
        // If t0 gives left 4, right 4, top 6 and bottom 6 and the child's B0 and p0 are 100 and
        // 50, the values passed on are 108 and 62.
        return MeasureScope.V0(measureScope, ConstraintsKt.g(constraints, horizontalPx + placeable.B0()), ConstraintsKt.f(constraints, verticalPx + placeable.p0()), null,
                (Function1<Placeable.PlacementScope, Unit>) scope -> placeChild(placeable, leftPx, topPx, scope), 4, null);
    }
}
