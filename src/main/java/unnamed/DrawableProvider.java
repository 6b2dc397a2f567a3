/*
 * A VisualItem that can also hand out a Drawable through one getter.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface DrawableProvider extends VisualItem {
    Drawable getDrawable();
}
