/*
 * Factory helpers for RoundedCornerShape built from CornerSizeKt sizes, either one size shared by
 * all four corners through uniform or four separate ones. lerpCorners blends two shapes corner by
 * corner; each blended corner is an anonymous CornerSize that resolves both ends for the given
 * size and density and interpolates them with MathHelpers.lerp on every call.
 */
package unnamed;

public abstract class CornerSizes {
    /**
     * Built once at class load from ofPercent(50), so getDefault returns this same instance each
     * time.
     */
    public static final RoundedCornerShape DEFAULT = ofPercent(50);
    public static final CornerSize lerpCornerSize(CornerSize start, CornerSize stop, float fraction) {
        return new CornerSize() {
            @Override
            public float a(long shapeSize, Density density) {
                return MathHelpers.lerp(start.a(shapeSize, density), stop.a(shapeSize, density), fraction);
            }
        };
    }

    public static final RoundedCornerShape getDefault() {
        return DEFAULT;
    }

    public static final RoundedCornerShape lerpCorners(RoundedCornerShape start, RoundedCornerShape stop, float f) {
        return new RoundedCornerShape(lerpCornerSize(start.i(), stop.i(), f), lerpCornerSize(start.h(), stop.h(), f), lerpCornerSize(start.f(), stop.f(), f), lerpCornerSize(start.g(), stop.g(), f));
    }

    public static final RoundedCornerShape ofCorners(float f, float f2, float f3, float f4) {
        return new RoundedCornerShape(CornerSizeKt.c(f), CornerSizeKt.c(f2), CornerSizeKt.c(f3), CornerSizeKt.c(f4));
    }

    public static final RoundedCornerShape ofPercent(int i) {
        return uniform(CornerSizeKt.b(i));
    }

    public static final RoundedCornerShape ofPx(float f) {
        return uniform(CornerSizeKt.a(f));
    }

    public static final RoundedCornerShape ofRelative(float f) {
        return uniform(CornerSizeKt.c(f));
    }

    public static final RoundedCornerShape uniform(CornerSize cornerSize) {
        return new RoundedCornerShape(cornerSize, cornerSize, cornerSize, cornerSize);
    }
}
