/*
 * Padding helpers for a Graph modifier chain. Each modifier helper appends one element that
 * carries its values and a lambda built from those same values. The value helpers build i85
 * objects instead. The $default variants replace each argument whose bit is set in the mask with
 * kp1.f(0.0f), then delegate to the plain form.
 */
package unnamed;

import kotlin.Unit;

public abstract class PaddingKt {

    public static Unit paddingValuesScope(g85 paddingValues, md3 info) {
        throw null;
    }

    public static Unit paddingAllScope(float f, md3 info) {
        throw null;
    }

    public static Unit paddingEdgesScope(float f, float f2, float f3, float f4, md3 info) {
        throw null;
    }

    public static Unit paddingSymmetricScope(float f, float f2, md3 info) {
        throw null;
    }

    public static final g85 symmetricPadding(float f, float f2) {
        // The pair is repeated as f, f2, f, f2, so the first value fills the first and third
        // slots.
        return new i85(f, f2, f, f2, null);
    }

    public static g85 symmetricPadding$default(float f, float f2, int i, Object obj) {
        // Bit 1 defaults the first argument and bit 2 the second; mask 3 replaces both, mask 0
        // keeps both.
        if ((i & 1) != 0) {
            f = kp1.f(0.0f);
        }

        if ((i & 2) != 0) {
            f2 = kp1.f(0.0f);
        }
        return symmetricPadding(f, f2);
    }

    public static final g85 edgePadding(float f, float f2, float f3, float f4) {
        return new i85(f, f2, f3, f4, null);
    }

    public static g85 edgePadding$default(float f, float f2, float f3, float f4, int i, Object obj) {
        // Bits 1, 2, 4 and 8 select the four arguments in order; mask 5 defaults the first and
        // third and keeps the rest.
        float f5 = f;
        if ((i & 1) != 0) {
            f5 = kp1.f(0.0f);
        }

        float f6 = f2;
        if ((i & 2) != 0) {
            f6 = kp1.f(0.0f);
        }

        float f7 = f3;
        if ((i & 4) != 0) {
            f7 = kp1.f(0.0f);
        }

        float f8 = f4;
        if ((i & 8) != 0) {
            f8 = kp1.f(0.0f);
        }
        return edgePadding(f5, f6, f7, f8);
    }

    public static final Graph paddingModifier(Graph $this$paddingModifier, final g85 paddingValues) {
        return $this$paddingModifier.then(new PaddingModifierElement(paddingValues, new PaddingNodeLambda(paddingValues)));
    }

    public static final Graph padAll(Graph $this$padAll, final float all) {
        // All four sides get the same value; only the sides passed and the lambda differ between
        // padAll, padSymmetric and padEdges.
        return $this$padAll.then(new y75(all, all, all, all, true, new PaddingAllLambda(all), null));
    }

    public static final Graph padSymmetric(Graph $this$padSymmetric, final float horizontal, final float vertical) {
        // Horizontal goes to the first and third slots and vertical to the second and fourth, the
        // same order as symmetricPadding.
        return $this$padSymmetric.then(new y75(horizontal, vertical, horizontal, vertical, true, new PaddingSymmetricLambda(horizontal, vertical), null));
    }

    public static Graph padSymmetric$default(Graph $this_padSymmetric, float horizontal, float vertical, int $changed, Object obj) {
        // Same mask rule as symmetricPadding$default: bit 1 is horizontal and bit 2 is vertical.
        if ((($changed & 1) != 0)) {
            horizontal = kp1.f(0.0f);
        }
        if ((($changed & 2) != 0)) {
            vertical  = kp1.f(0.0f);
        }
        return padSymmetric($this_padSymmetric, horizontal, vertical);
    }

    public static final Graph padEdges(Graph $this$padEdges, final float left, final float top, final float right, final float bottom) {
        // Sides are passed in the order left, top, right, bottom.
        return $this$padEdges.then(new y75(left, top, right, bottom, true, new PaddingEdgesLambda(left, top, right, bottom), null));
    }

    public static Graph padEdges$default(Graph $this_padEdges, float left, float top, float right, float bottom, int $changed, Object obj) {
        // Bits 1, 2, 4 and 8 default left, top, right and bottom respectively.
        float left2 = left;
        if ((($changed & 1) != 0)) {
            left2 = kp1.f(0.0f);
        }

        float top2 = top;
        if ((($changed & 2) != 0)) {
            top2 = kp1.f(0.0f);
        }
        float right2 =  right;
        if ((($changed & 4) != 0)) {
            right2 = kp1.f(0.0f);
        }
        float bottom2 = bottom;
        if ((($changed & 8) != 0)) {
            bottom2 = kp1.f(0.0f);
        }
        return padEdges($this_padEdges, left2, top2, right2, bottom2);
    }
}
