/*
 * Draws one Material corner on a ShapePath: the radius is h times size, the path is reset to start
 * at (0, radius) with angles 180 and 180 minus angle, then a line runs to the point at that angle
 * on the radius.
 */
package unnamed;

import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.ShapePath;

public class ArcSegment extends CornerTreatment {

    public float cornerRadius = -1;

    @Override
    public void getCornerPath(ShapePath shape, float angle, float size,
                     float h) {
        float cornerRadius = h * size;

        float startAngle = 180;
        float sweepAngle = 180 - angle;

        shape.reset(0, cornerRadius, startAngle, sweepAngle);

        shape.lineTo(
            (float) (Math.sin(Math.toRadians(angle)) * cornerRadius),
            (float) (Math.sin(Math.toRadians(90 - angle)) * cornerRadius));
    }
}
