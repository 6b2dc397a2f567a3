/*
 * Base for shape painters: drawInRect takes a size from the rectangle through the supplied
 * measurer and passes it to draw.
 */
package unnamed;

import android.graphics.RectF;

public abstract class ShapeDrawer {
    public abstract void draw(DrawTarget painter, float x, float y, float size);

    public void drawInRect(DrawTarget painter,
                           final float x,
                           final float y,
                           final RectF rect,
                           RectFMeasurer lineWidth) {
        final float strokeScaled = lineWidth.measure(rect);
        draw(painter, x, y, strokeScaled);
    }
}
