/*
 * Draws a list bullet in a paragraph's leading margin, on the first line only, centred in a margin
 * whose width comes from the theme. It copies the text paint, applies the theme's styling to it,
 * and sizes the bullet from the text height. The shape code picks the figure: 0 is a filled oval,
 * 1 an outlined oval, and any other value a filled square.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

public class BulletSpan implements LeadingMarginSpan {
  public static final boolean DEBUG = false;

  public final Paint paint = DrawObjects.newPaint();
  public final RectF ovalRect = DrawObjects.newRectF();
  public final Rect rect = DrawObjects.newRect();

  public MarkdownTheme metrics;
  public final int shape;

  public BulletSpan(MarkdownTheme metrics, int shape) {
    this.metrics = metrics;
    this.shape = shape;
  }

  @Override
  public void drawLeadingMargin(
      Canvas canvas,
      Paint p,
      int x,
      int dir,
      int top,
      int baseline,
      int bottom,
      CharSequence text,
      int start,
      int end,
      boolean first,
      Layout layout) {

    // Skips every wrapped line after the first and any paragraph where this span does not begin at
    // start, so each item gets one bullet.
    if (!first || !SpanChecks.isSpanAt(start, text, this)) {
      return;
    }

    // ensure bullet is still appropriately styled
    paint.set(p);
    metrics.applyThematicBreak(paint);

    int saved = canvas.save();
    try {
      final int margin = metrics.getBlockWidth();

      // Text height rounded to nearest, e.g. descent 8 and ascent -28 give 36.5, which becomes 36.
      final int height = (int) ((paint.descent() - paint.ascent()) + 0.5f);
      final int bulletSize = metrics.getBoundedBlockWidth(height);

      // This is the horizontal padding that centres the bullet in the margin, e.g. margin 48 and
      // bulletSize 16 leave 16 on each side.
      final int bulletWidth = (margin - bulletSize) / 2;

      final int left;
      final int right;

      if (DEBUG) {
        final int marginOffset =
            dir < 0
                ? x - (layout.getWidth() - margin * shape)
                : margin * shape - x;

        left = Math.min(x + bulletWidth * dir, x + (bulletWidth + bulletSize) * dir) + marginOffset * dir;
        right = Math.max(x + bulletWidth * dir, x + (bulletWidth + bulletSize) * dir) + marginOffset * dir;
      } else {
        // In right-to-left text x is the margin's right edge, so the margin width is subtracted to
        // reach its left edge.
        left = ((dir > 0) ? x : (x - margin)) + bulletWidth;
        right = left + bulletSize;
      }

      final float descent = paint.descent();
      final float ascent = paint.ascent();
      // Offset from baseline to the text's vertical middle; ascent is negative, so e.g. (8 - 28) /
      // 2 + 0.5 = -9.5, which the cast truncates toward zero to -9.
      final int cy = (int) (((descent + ascent) / 2.0f) + 0.5f);
      final int top_ = baseline + cy - (bulletSize / 2);
      final int bottom_ = top_ + bulletSize;

      if (shape == 0 || shape == 1) {
        ovalRect.set(left, top_, right, bottom_);
        paint.setStyle(shape == 0 ? Paint.Style.FILL : Paint.Style.STROKE);
        canvas.drawOval(ovalRect, paint);
      } else {
        rect.set(left, top_, right, bottom_);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rect, paint);
      }
    } finally {
      // Restoring to the saved count undoes any canvas state left by the drawing, even if it
      // throws.
      canvas.restoreToCount(saved);
    }
  }

  @Override
  public int getLeadingMargin(boolean first) {
    // The same theme width is reserved on every line, not just the first, so wrapped lines stay
    // indented under the text.
    return metrics.getBlockWidth();
  }
}
