/*
 * Function contract that maps an Android RectF to one float measurement.
 */
package unnamed;

import android.graphics.RectF;

public interface RectFMeasurer {
    public float measure(RectF rectF);
}
