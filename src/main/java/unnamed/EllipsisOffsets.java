/*
 * Computes extra horizontal padding that an ellipsized line of bidirectional text needs in an
 * Android Layout. The left offset applies only to left-to-right paragraphs whose line starts left
 * of zero, and the right offset only to right-to-left paragraphs whose line ends past the layout
 * width. Both measure the text up to the ellipsis plus the width of "…" and halve the spare width
 * for centered alignment.
 */
package unnamed;

import android.graphics.Paint;
import android.text.Layout;

public abstract class EllipsisOffsets {

    /**
     * Computes extra left padding of a bidirectional text line caused by the ellipsis.
     *
     * @return the left ellipsize offset or zero if there is no need to increase left padding.
     */
    public static final float getLeftEllipsisOffsetDefault(Layout layout, int i, Paint paint, int mask, Object object) {
        float leftEllipsisOffset;
        if ((mask & 2) != 0) {
            paint = layout.getPaint();
        }
        leftEllipsisOffset = getLeftEllipsisOffset(layout, i, paint);
        return leftEllipsisOffset;
    }

    public static final float getLeftEllipsisOffset(Layout layout, int i, Paint paint) {
        float padding;
        float lineLeft = layout.getLineLeft(i);
        // Direction 1 is left-to-right; a negative lineLeft means the line extends left of the
        // layout, else no padding is added.
        if (TextLayoutUtils.isLineEllipsized(layout, i) && layout.getParagraphDirection(i) == 1 && lineLeft < 0.0f) {
            int lineStart = layout.getLineStart(i);
            int ellipsisStart = layout.getEllipsisStart(i);
            float primaryHorizontal = layout.getPrimaryHorizontal(lineStart + ellipsisStart) - lineLeft;
            float ellipsisWidth = paint.measureText("…");
            float textWidth = primaryHorizontal + ellipsisWidth;
            Layout.Alignment paragraphAlignment = layout.getParagraphAlignment(i);
            if (paragraphAlignment == Layout.Alignment.ALIGN_CENTER) {
                // With lineLeft -10, width 100 and textWidth 80, centered gives 10 + 10 = 20 and
                // other alignments 10 + 20 = 30.
                padding = Math.abs(lineLeft) + ((((float) layout.getWidth()) - textWidth) / 2.0f);
            } else {
                padding = Math.abs(lineLeft) + (((float) layout.getWidth()) - textWidth);
            }
            return padding;
        }
        return 0.0f;
    }

    /**
     * Computes extra right padding of a bidirectional text line caused by the ellipsis.
     *
     * @return the right ellipsize offset or zero if there is no need to increase right padding.
     */
    public static final float getRightEllipsisOffsetDefault(Layout layout, int i, Paint paint, int mask, Object object) {
        float rightEllipsisOffset;
        if ((mask & 2) != 0) {
            paint = layout.getPaint();
        }
        rightEllipsisOffset = getRightEllipsisOffset(layout, i, paint);
        return rightEllipsisOffset;
    }

    public static final float getRightEllipsisOffset(Layout layout, int i, Paint paint) {
        float width;
        // Direction -1 is right-to-left; only lines whose right edge passes the layout width get
        // an offset.
        if (TextLayoutUtils.isLineEllipsized(layout, i) && layout.getParagraphDirection(i) == -1 && ((float) layout.getWidth()) < layout.getLineRight(i)) {
            int lineStart = layout.getLineStart(i);
            int ellipsisStart = layout.getEllipsisStart(i);
            float primaryHorizontal = layout.getPrimaryHorizontal(lineStart + ellipsisStart);
            float textWidth = layout.getLineRight(i) - primaryHorizontal + paint.measureText("…");
            Layout.Alignment paragraphAlignment = layout.getParagraphAlignment(i);
            if (paragraphAlignment == Layout.Alignment.ALIGN_CENTER) {
                // With width 100, lineRight 110 and textWidth 80, centered gives -10 - 10 = -20
                // and other alignments -10 - 20 = -30.
                width = (((float) layout.getWidth()) - layout.getLineRight(i)) - ((((float) layout.getWidth()) - textWidth) / 2.0f);
            } else {
                width = (((float) layout.getWidth()) - layout.getLineRight(i)) - (((float) layout.getWidth()) - textWidth);
            }
            return width;
        }
        return 0.0f;
    }
}
