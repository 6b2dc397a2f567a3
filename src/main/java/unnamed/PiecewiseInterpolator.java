/*
 * Interpolator that blends linearly between evenly spaced sample values, clamping inputs at or
 * below 0 to 0 and at or above 1 to 1; it needs at least two values.
 */
package unnamed;

import android.view.animation.Interpolator;

public abstract class PiecewiseInterpolator implements Interpolator {
    public final float[] values;
    public final float step;

    public PiecewiseInterpolator(float[] values) {
        this.values = values;
        step = 1.0f / (values.length - 1);
    }

    @Override
    public float getInterpolation(float f) {
        if (f >= 1.0f) {
            return 1.0f;
        }
        if (f <= 0.0f) {
            return 0.0f;
        }

        // Example: five values give a step of 0.25, and f = 0.6 picks segment 2 with fraction 0.4.
        // The min keeps the index off the last value.
        int min = Math.min((int) ((values.length - 1) * f), values.length - 2);
        float stepSize = step;
        float fraction = (f - (min * stepSize)) / stepSize;
        float[] points = values;
        float start = points[min];
        return start + (fraction * (points[min + 1] - start));
    }
}
