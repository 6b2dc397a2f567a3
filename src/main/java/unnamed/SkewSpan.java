/*
 * Text span that adds a fixed horizontal skew for both drawing and measuring, so layout matches
 * rendering.
 */
package unnamed;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class SkewSpan extends MetricAffectingSpan{
    public final float skewX;

    public SkewSpan(float skewX) {
        this.skewX = skewX;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Adds to the existing skew rather than replacing it, so -0.25 over -0.25 gives -0.5.
        ds.setTextSkewX(skewX + ds.getTextSkewX());
    }

    @Override
    public void updateMeasureState(TextPaint ds) {
        ds.setTextSkewX(skewX + ds.getTextSkewX());
    }
}
