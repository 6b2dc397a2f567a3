/*
 * Wraps a MeasurableNode so that measuring reports a fixed size taken from one of its intrinsic
 * measurements. Intrinsic queries and parent data pass straight through. measure chooses width or
 * height by sizeMode and min or max by intrinsicSizeMode, then pairs that value with the
 * constraint's bound on the other axis.
 */
package unnamed;

public final class MeasurableWrapper implements Measurable2 {
    public final MeasurableNode measurable;
    public final IntrinsicBound intrinsicSizeMode;
    public final IntrinsicDimension sizeMode;

    @Override
    public int maxIntrinsicWidth(int height) {
        return this.measurable.maxIntrinsicWidth(height);
    }

    @Override
    public int minIntrinsicHeight(int width) {
        return this.measurable.minIntrinsicHeight(width);
    }

    @Override
    public int maxIntrinsicHeight(int width) {
        return this.measurable.maxIntrinsicHeight(width);
    }

    @Override
    public int minIntrinsicWidth(int height) {
        return this.measurable.minIntrinsicWidth(height);
    }

    @Override
    public ValueHost measure(long constraints) {
        // The intrinsic width is asked for against the constraint's max height, and the intrinsic
        // height against its max width.
        int intrinsic = this.sizeMode == IntrinsicDimension.Width ?
                this.intrinsicSizeMode == IntrinsicBound.Max ?
                        this.measurable.maxIntrinsicWidth(ConstraintBits.maxHeight(constraints)) :
                        this.measurable.minIntrinsicWidth(ConstraintBits.maxHeight(constraints)) :
                this.intrinsicSizeMode == IntrinsicBound.Max ?
                        this.measurable.maxIntrinsicHeight(ConstraintBits.maxWidth(constraints)) :
                        this.measurable.minIntrinsicHeight(ConstraintBits.maxWidth(constraints));
        // The other axis takes the constraint maximum when it is bounded, and 32767 otherwise.
        int bound = this.sizeMode == IntrinsicDimension.Width ?
                ConstraintBits.hasBoundedHeight(constraints) ? ConstraintBits.maxHeight(constraints) : 32767 :
                ConstraintBits.hasBoundedWidth(constraints) ? ConstraintBits.maxWidth(constraints) : 32767;
        // Example: Width and Max with a bounded max height of 200 and maxIntrinsicWidth(200) = 80
        // gives FixedPlacement(80, 200). With an unbounded height it gives (80, 32767).
        return this.sizeMode == IntrinsicDimension.Width ?
                new FixedPlacement(intrinsic, bound) :
                new FixedPlacement(bound, intrinsic);
    }

    @Override
    public Object getParentData() {
        return this.measurable.getParentData();
    }

    public MeasurableWrapper(MeasurableNode measurable,
                             IntrinsicBound intrinsicSizeMode,
                             IntrinsicDimension sizeMode) {
        super();
        this.measurable = measurable;
        this.intrinsicSizeMode = intrinsicSizeMode;
        this.sizeMode = sizeMode;
    }
}
