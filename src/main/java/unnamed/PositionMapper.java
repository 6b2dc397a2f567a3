/*
 * Converts a position to a point. For right-to-left layouts, when the RtlSupport feature is
 * present, x is mirrored as 1 - x, so 0.25 becomes 0.75.
 */
package unnamed;

import android.graphics.PointF;
import android.view.View;

public class PositionMapper {
    public PositionMapper(FeatureSet features) {
        this.features = features;
    }

    public PointF getAdjustedPoint(Position position, int layoutDirection) {
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL && features
                .hasFeature(RtlSupport.class)) {
            return new PointF(
                    1 - position
                            .getX(), position.getY());
        }
        return new PointF(position.getX(), position.getY());
    }

    public final FeatureSet features;
}
