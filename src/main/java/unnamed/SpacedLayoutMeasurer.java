/*
 * SizeMeasurer that forwards readiness, size, offset and scale calls to a MeasurerDelegate built
 * from an mm value. Its two floats are stored as spacingX and spacingY, and none of its own
 * methods read them.
 */
package unnamed;

public final class SpacedLayoutMeasurer implements SizeMeasurer {

    public final MeasurerDelegate delegate;

    public final float spacingX;

    public final float spacingY;

    public SpacedLayoutMeasurer(float width, float padding, mm animations) {
        this.delegate = new MeasurerDelegate(animations);
        // The width parameter becomes spacingX and padding becomes spacingY.
        this.spacingX = width;
        this.spacingY = padding;
    }

    public SpacedLayoutMeasurer(float width, float padding, km desc) {
        // Builds the mm value from the km description with BoundsUtils.create, passing both
        // floats, then chains to the first constructor.
        this(width, padding, BoundsUtils.create(desc, width, padding));
    }

    @Override
    public boolean isReady() {
        return delegate.isReady();
    }

    @Override
    public long calculateSize(km animationVector, km animationVector2, km animationVector3) {
        // Arguments pass through unchanged, so every result equals the delegate's result.
        return delegate.calculateSize(animationVector, animationVector2, animationVector3);
    }

    @Override
    public km computeOffset(km animationVector, km animationVector2, km animationVector3) {
        return delegate.computeOffset(animationVector, animationVector2, animationVector3);
    }

    @Override
    public km applyOffset(long time, km animationVector, km animationVector2, km animationVector3) {
        return delegate.applyOffset(time, animationVector, animationVector2, animationVector3);
    }

    @Override
    public km applyScale(long time, km animationVector, km animationVector2, km animationVector3) {
        return delegate.applyScale(time, animationVector, animationVector2, animationVector3);
    }
}
