/*
 * Forwards to Paint.getTextBounds, which writes the bounds of text from start up to end into the
 * caller's Rect.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Rect;

public final class TextBoundsMeasurer {
    public static final TextBoundsMeasurer INSTANCE = new TextBoundsMeasurer();

    public static final void measureTextBounds(Paint paint, CharSequence text, int start, int end, Rect bounds) {
        paint.getTextBounds(text, start, end, bounds);
    }
}
