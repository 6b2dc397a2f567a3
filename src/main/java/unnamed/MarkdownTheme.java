/*
 * Immutable theme values, copied once from a builder, that the apply methods write onto Android
 * Paint objects for each markdown element. Zero in a color or size field means unset. In that case
 * each method keeps the paint's current value, falls back to a related theme value, or uses a
 * color that du0.a derives from the paint's own color. The code-block and table-border stroke
 * widths default to -1 instead and are applied whenever they are zero or more. builderWithDefaults
 * seeds density-scaled sizes, callers assign any further builder fields, and build() copies them
 * all through the builder's static getters.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.util.Arrays;
import java.util.Locale;

/**
 * 管理 Markdown 渲染流水线使用的颜色与尺寸。
 *
 * <p>未配置的值保持为 0（部分尺寸为 -1），以便调用方可以回退
 * 到当前的 TextView/Paint 属性而不是覆盖它们。</p>
 */
public class MarkdownTheme {

    /**
     * Multipliers for heading levels 1 to 6, used when headingSizes is null; level 1 doubles the
     * paint's size and level 6 scales it by 0.67.
     */
    public static final float[] defaultHeadingScales = new float[] { 2, 1.5f, 1.17f, 1f, 0.83f, 0.67f };

    /**
     * Every int color field treats 0 as unset, so a color value of exactly 0 cannot be chosen
     * through the theme.
     */
    public final int linkColor;
    public final boolean underlineLinks;
    public final int blockWidth;
    public final int blockMargin;
    /**
     * Upper cap used by getBoundedBlockWidth; 0 turns the cap off.
     */
    public final int maxBlockWidth;
    public final int backgroundColor;
    public final int thematicBreakColor;
    public final int thematicBreakHeight;
    public final int textColor;
    public final int headingColor;
    public final int codeColor;
    public final int codeTextColor;
    public final int paragraphSpacing;
    public final Typeface textTypeface;
    public final Typeface headingTypeface;
    public final int textSize;
    public final int headingTextSize;
    public final int codeBlockStrokeWidth;
    public final int codeBlockColor;
    /**
     * Typeface for applyHeadingLevel; when it is null, that method turns on fake bold instead.
     */
    public final Typeface headingFontOverride;
    /**
     * Indexed by heading level minus one. The constructor keeps the builder's array reference, so
     * edits to that array's contents still reach the theme.
     */
    public final float[] headingSizes;
    public final int tableBorderColor;
    public final int tableBorderWidth;

    /**
     * Copies each builder field once, so later assignments to the builder do not affect this
     * theme.
     */
    public MarkdownTheme(MarkdownThemeBuilder markdownThemeBuilder) {
        linkColor = MarkdownThemeBuilder.getLinkColor(markdownThemeBuilder);
        underlineLinks = MarkdownThemeBuilder.getUnderlineLinks(markdownThemeBuilder);
        blockWidth = MarkdownThemeBuilder.getBlockWidth(markdownThemeBuilder);
        blockMargin = MarkdownThemeBuilder.getBlockMargin(markdownThemeBuilder);
        backgroundColor = MarkdownThemeBuilder.getBackgroundColor(markdownThemeBuilder);
        thematicBreakColor = MarkdownThemeBuilder.getThematicBreakColor(markdownThemeBuilder);
        thematicBreakHeight = MarkdownThemeBuilder.getThematicBreakHeight(markdownThemeBuilder);
        maxBlockWidth = MarkdownThemeBuilder.getMaxBlockWidth(markdownThemeBuilder);
        textColor = MarkdownThemeBuilder.getTextColor(markdownThemeBuilder);
        headingColor = MarkdownThemeBuilder.getHeadingColor(markdownThemeBuilder);
        codeColor = MarkdownThemeBuilder.getCodeColor(markdownThemeBuilder);
        codeTextColor = MarkdownThemeBuilder.getCodeTextColor(markdownThemeBuilder);
        paragraphSpacing = MarkdownThemeBuilder.getParagraphSpacing(markdownThemeBuilder);
        textTypeface = MarkdownThemeBuilder.getTextTypeface(markdownThemeBuilder);
        headingTypeface = MarkdownThemeBuilder.getHeadingTypeface(markdownThemeBuilder);
        textSize = MarkdownThemeBuilder.getTextSize(markdownThemeBuilder);
        headingTextSize = MarkdownThemeBuilder.getHeadingTextSize(markdownThemeBuilder);
        codeBlockStrokeWidth = MarkdownThemeBuilder.getCodeBlockStrokeWidth(markdownThemeBuilder);
        codeBlockColor = MarkdownThemeBuilder.getCodeBlockColor(markdownThemeBuilder);
        headingFontOverride = MarkdownThemeBuilder.getHeadingFontOverride(markdownThemeBuilder);
        headingSizes = MarkdownThemeBuilder.getHeadingSizes(markdownThemeBuilder);
        tableBorderColor = MarkdownThemeBuilder.getTableBorderColor(markdownThemeBuilder);
        tableBorderWidth = MarkdownThemeBuilder.getTableBorderWidth(markdownThemeBuilder);
    }

    /**
     * 创建一个构建器，其默认尺寸按当前屏幕密度换算。
     */
    public static MarkdownThemeBuilder builderWithDefaults(Context context) {
        // Only six sizes are seeded here. Colors, typefaces and text sizes stay zero or null, so
        // the apply methods fall back to the paint's own values.
        DpConverter dpConverter = DpConverter.create(context);
        return new MarkdownThemeBuilder()
                .setParagraphSpacing(dpConverter.toPx(8))
                .setBlockWidth(dpConverter.toPx(24))
                .setBlockMargin(dpConverter.toPx(4))
                .setThematicBreakHeight(dpConverter.toPx(1))
                .setCodeBlockStrokeWidth(dpConverter.toPx(1))
                .setTableBorderWidth(dpConverter.toPx(4));
    }

    /**
     * 根据配置的值更新填充背景的 {@link Paint}。
     */
    public void applyBackground(Paint paint) {
        // An unset background depends on the color the paint carries when this is called; du0.a is
        // given that color and 25.
        int color = backgroundColor != 0 ? backgroundColor : du0.a(paint.getColor(), 25);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    /**
     * 根据配置的标题颜色/字体/大小更新 {@link Paint}。
     */
    public void applyHeading(Paint paint) {
        // Heading color falls back to textColor; when both are zero, the paint's color is left
        // untouched.
        int color = headingColor != 0 ? headingColor : textColor;
        if (color != 0) {
            paint.setColor(color);
        }

        Typeface typeface = headingTypeface != null
                ? headingTypeface
                : textTypeface;
        // With a typeface, the size is headingTextSize, else textSize, else the paint's size stays
        // as it is.
        if (typeface != null) {
            paint.setTypeface(typeface);

            int size = headingTextSize > 0 ? headingTextSize : textSize;
            if (size > 0) {
                paint.setTextSize(size);
            }
        } else {
            // With neither typeface set, headings are drawn in monospace.
            paint.setTypeface(Typeface.MONOSPACE);

            int size = headingTextSize > 0 ? headingTextSize : textSize;
            // Only when both sizes are unset does the monospace shrink apply; for example, a 20px
            // paint becomes 17.4px.
            if (size > 0) {
                paint.setTextSize(size);
            } else {
                // 小一点以适应等宽字体，将尺寸缩小 13% (与普通文本相比)。
                paint.setTextSize(paint.getTextSize() * 0.87f);
            }
        }
    }

    /**
     * 根据配置的颜色/字体/大小更新 {@link Paint}。
     */
    public void applyText(Paint paint) {
        // Same fallback shape as applyHeading but with text values only: a missing typeface
        // switches to monospace, and a missing textSize then shrinks by 0.87.
        if (textColor != 0) {
            paint.setColor(textColor);
        }

        if (textTypeface != null) {
            paint.setTypeface(textTypeface);

            if (textSize > 0) {
                paint.setTextSize(textSize);
            }
        } else {
            paint.setTypeface(Typeface.MONOSPACE);

            if (textSize > 0) {
                paint.setTextSize(textSize);
            } else {
                // 小一点以适应等宽字体，将尺寸缩小 13% (与普通文本相比)。
                paint.setTextSize(paint.getTextSize() * 0.87f);
            }
        }
    }

    /**
     * 根据配置的颜色和笔画更新 {@link Paint}。
     */
    public void applyCodeBlock(Paint paint) {
        // An unset codeBlockColor is derived by du0.a from the paint's color with 75, not the 25
        // used by the background, table border and code colors.
        int color = codeBlockColor != 0
                ? codeBlockColor
                : du0.a(paint.getColor(), 75);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);

        // The builder default of -1 skips this step, builderWithDefaults sets 1dp, and 0 is
        // applied as given.
        if (codeBlockStrokeWidth >= 0) {
            paint.setStrokeWidth(codeBlockStrokeWidth);
        }
    }

    /**
     * 将 {@link Paint} 配置为给定标题级别的样式。
     * 同时按级别缩放文本大小。
     *
     * @param level 必须大于 0。
     */
    public void applyHeadingLevel(Paint paint, int level) {
        Typeface typeface = headingFontOverride;
        if (typeface == null) {
            // 如果主题没有覆盖标题字体，我们假设它想要加粗标题。
            paint.setFakeBoldText(true);
        } else {
            paint.setTypeface(typeface);
        }

        // 当没有配置时，回退到默认的标题大小比例。
        float[] sizes = headingSizes != null ? headingSizes : defaultHeadingScales;
        // Levels start at 1. With the default scales, level 2 turns an 18px paint into 27px. A
        // level above the array length goes to CoroutineErrors.fail, with a message that lists the
        // level and the sizes.
        if (sizes != null && sizes.length >= level) {
            // This multiplies the paint's current size, so it belongs after the base size is set,
            // and a second call on the same paint compounds the scaling.
            paint.setTextSize(paint.getTextSize() * sizes[level - 1]);
        } else{
            CoroutineErrors.fail(String.format(Locale.US,
                    "Supplied heading level: %d is invalid, where configured heading sizes are: `%s`",
                    level, Arrays.toString(sizes))
            );
        }
    }

    /**
     * 根据配置的颜色和下划线偏好更新 {@link Paint}。
     */
    public void applyLink(Paint paint) {
        paint.setUnderlineText(underlineLinks);
        // A plain Paint with no linkColor configured keeps its current color, because only a
        // TextPaint carries a link color to fall back on.
        if (linkColor != 0) {
            paint.setColor(linkColor);
        } else if (paint instanceof TextPaint) {
            // 我们有一个 `TextPaint`，使用它自带的链接颜色。
            TextPaint textPaint = (TextPaint) paint;
            paint.setColor(textPaint.linkColor);
        }
    }

    /**
     * 根据配置的颜色和下划线偏好更新 {@link TextPaint}。
     */
    public void applyTextPaintLink(TextPaint paint) {
        // Same as applyLink, except that the fallback needs no type check because the parameter is
        // already a TextPaint.
        paint.setUnderlineText(underlineLinks);
        if (linkColor != 0) {
            paint.setColor(linkColor);
        } else {
            // 如果未配置，则恢复使用其默认值。
            paint.setColor(paint.linkColor);
        }
    }

    /**
     * 根据配置的间距/粗细和颜色更新 {@link Paint}。
     */
    public void applyThematicBreak(Paint paint) {
        // An unset color sets the paint's own color again, which leaves it unchanged.
        int color = thematicBreakColor != 0
                ? thematicBreakColor
                : paint.getColor();
        paint.setColor(color);

        // Unlike the stroke-width checks, this uses != 0, so a height of 0 leaves the paint's
        // stroke width as it is.
        if (thematicBreakHeight != 0) {
            paint.setStrokeWidth(thematicBreakHeight);
        }
    }

    /**
     * Fills with tableBorderColor or, when unset, with the color du0.a derives from the paint's
     * color and 25. The width applies when it is zero or more, and builderWithDefaults sets it to
     * 4dp.
     */
    public void applyTableBorder(Paint paint){
        int color = tableBorderColor != 0 ? tableBorderColor : du0.a(paint.getColor(), 25);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        if (tableBorderWidth >= 0) {
            paint.setStrokeWidth(tableBorderWidth);
        }
    }

    /**
     * 块元素的宽度（以像素为单位）。{@link #getBoundedBlockWidth(int)} 取给定宽度与此值中较小的一个，然后除以 2。
     */
    public int getBlockWidth() {
        return blockWidth;
    }

    /**
     * 返回块边距；未配置时按块宽度的四分之一计算。
     */
    public int getBlockMargin() {
        // Example: blockWidth 48 gives (int)(12 + 0.5) = 12, and blockWidth 50 gives (int)(12.5 +
        // 0.5) = 13, so the added 0.5 rounds halves up.
        if (blockMargin == 0) {
            return (int) (blockWidth * 0.25f + 0.5f);
        }
        return blockMargin;
    }

    /**
     * 计算所请求块宽度和配置最大块宽度的界限，
     * 用于计算块的缩进。
     */
    public int getBoundedBlockWidth(int blockWidth) {
        // The parameter shadows the field, hence this.blockWidth. Example: field 48 and request
        // 100 give 24. A maxBlockWidth of 20 then yields 20, while 30 exceeds 24 and is ignored,
        // so the cap can only lower the result.
        int halfWidth = Math.min(this.blockWidth, blockWidth) / 2;
        return maxBlockWidth != 0 && maxBlockWidth <= halfWidth ? maxBlockWidth : halfWidth;
    }

    /**
     * Returns a color rather than changing the paint; when unset, the color comes from du0.a with
     * the paint's color and 25.
     */
    public int getCodeColor(Paint paint) {
        if (codeColor != 0) {
            return codeColor;
        }
        return du0.a(paint.getColor(), 25);
    }

    /**
     * Fallback chain is codeTextColor, then codeColor, then the derived paint color, so setting
     * only codeColor makes both getters return it.
     */
    public int getCodeTextColor(Paint paint) {
        int color = codeTextColor != 0 ? codeTextColor : codeColor;
        return color != 0 ? color : du0.a(paint.getColor(), 25);
    }

    public int getParagraphSpacing() {
        return paragraphSpacing;
    }

    /**
     * Mutable holder whose public fields may be assigned directly; only six sizes have setters.
     * Defaults are underlineLinks true, both stroke widths -1, and everything else zero or null.
     */
    public static class MarkdownThemeBuilder {
        public int linkColor;
        public boolean underlineLinks = true;
        public int blockWidth;
        public int blockMargin;
        public int maxBlockWidth;
        public int backgroundColor;
        public int textColor;
        public int headingColor;
        public int codeColor;
        public int codeTextColor;
        public int paragraphSpacing;
        public Typeface textTypeface;
        public Typeface headingTypeface;
        public int textSize;
        public int headingTextSize;
        public int thematicBreakColor;
        public int thematicBreakHeight;
        public int codeBlockColor;
        /**
         * -1 rather than 0 marks this as unset, because applyCodeBlock treats 0 as a real width.
         */
        public int codeBlockStrokeWidth = -1;
        public Typeface headingFontOverride;
        public float[] headingSizes;
        public int tableBorderColor;
        public int tableBorderWidth = -1;

        public MarkdownThemeBuilder() {
        }

        /**
         * Static accessors read by the MarkdownTheme constructor, one per field.
         */
        public static int getLinkColor(MarkdownThemeBuilder builder) {
            return builder.linkColor;
        }

        public static boolean getUnderlineLinks(MarkdownThemeBuilder builder) {
            return builder.underlineLinks;
        }

        public static int getCodeColor(MarkdownThemeBuilder builder) {
            return builder.codeColor;
        }

        public static int getCodeTextColor(MarkdownThemeBuilder builder) {
            return builder.codeTextColor;
        }

        public static int getParagraphSpacing(MarkdownThemeBuilder builder) {
            return builder.paragraphSpacing;
        }

        public static Typeface getTextTypeface(MarkdownThemeBuilder builder) {
            return builder.textTypeface;
        }

        public static Typeface getHeadingTypeface(MarkdownThemeBuilder builder) {
            return builder.headingTypeface;
        }

        public static int getTextSize(MarkdownThemeBuilder builder) {
            return builder.textSize;
        }

        public static int getHeadingTextSize(MarkdownThemeBuilder builder) {
            return builder.headingTextSize;
        }

        public static int getCodeBlockStrokeWidth(MarkdownThemeBuilder builder) {
            return builder.codeBlockStrokeWidth;
        }

        public static int getCodeBlockColor(MarkdownThemeBuilder builder) {
            return builder.codeBlockColor;
        }

        public static Typeface getHeadingFontOverride(MarkdownThemeBuilder builder) {
            return builder.headingFontOverride;
        }

        public static int getBlockWidth(MarkdownThemeBuilder builder) {
            return builder.blockWidth;
        }

        public static float[] getHeadingSizes(MarkdownThemeBuilder builder) {
            return builder.headingSizes;
        }

        public static int getTableBorderColor(MarkdownThemeBuilder builder) {
            return builder.tableBorderColor;
        }

        public static int getTableBorderWidth(MarkdownThemeBuilder builder) {
            return builder.tableBorderWidth;
        }

        public static int getBlockMargin(MarkdownThemeBuilder builder) {
            return builder.blockMargin;
        }

        public static int getBackgroundColor(MarkdownThemeBuilder builder) {
            return builder.backgroundColor;
        }

        public static int getThematicBreakColor(MarkdownThemeBuilder builder) {
            return builder.thematicBreakColor;
        }

        public static int getThematicBreakHeight(MarkdownThemeBuilder builder) {
            return builder.thematicBreakHeight;
        }

        public static int getMaxBlockWidth(MarkdownThemeBuilder builder) {
            return builder.maxBlockWidth;
        }

        public static int getTextColor(MarkdownThemeBuilder builder) {
            return builder.textColor;
        }

        public static int getHeadingColor(MarkdownThemeBuilder builder) {
            return builder.headingColor;
        }

        public MarkdownThemeBuilder setBlockWidth(int blockWidth) {
            this.blockWidth = blockWidth;
            return this;
        }

        public MarkdownThemeBuilder setBlockMargin(int blockMargin) {
            this.blockMargin = blockMargin;
            return this;
        }

        public MarkdownThemeBuilder setThematicBreakHeight(int thematicBreakHeight) {
            this.thematicBreakHeight = thematicBreakHeight;
            return this;
        }

        public MarkdownThemeBuilder setParagraphSpacing(int paragraphSpacing) {
            this.paragraphSpacing = paragraphSpacing;
            return this;
        }

        public MarkdownThemeBuilder setCodeBlockStrokeWidth(int codeBlockStrokeWidth) {
            this.codeBlockStrokeWidth = codeBlockStrokeWidth;
            return this;
        }

        public MarkdownThemeBuilder setTableBorderWidth(int tableBorderWidth){
            this.tableBorderWidth = tableBorderWidth;
            return this;
        }

        /**
         * Each call makes a new snapshot, so the builder can be changed and built again.
         */
        public MarkdownTheme build() {
            return new MarkdownTheme(this);
        }
    }
}
