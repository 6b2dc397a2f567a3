/*
 * Works out layout constraints whose minimum height fits minLines lines of text in the given
 * style. The first measure call lays out a one-line and a two-line sample paragraph, and later
 * calls reuse the cached heights. The companion's obtain returns the caller's instance or the last
 * instance it created when the direction, resolved style, density value and font resolver all
 * match; otherwise it creates a new instance and remembers it.
 */
package unnamed

class TextLayoutCache(
    val layoutDirection: LayoutDirection,
    val textStyle: TextStyle,
    val density: DensityConverter,
    val fontFamilyResolver: FontFamilyResolver
) {
    private val resolvedStyle = textStyle.resolveFor(layoutDirection)
    /**
     * NaN means the height has not been measured yet; both heights are filled together the first
     * time measure runs.
     */
    private var cachedLineHeight = Float.NaN
    private var cachedOneLineHeight = Float.NaN

    fun measure(constraints: Long, minLines: Int): Long {
        var oneLineHeight = cachedOneLineHeight
        var lineHeight = cachedLineHeight
        if (oneLineHeight.isNaN() || lineHeight.isNaN()) {
            val paragraph = createParagraphIntrinsics(
                SampleText.oneLine(),
                resolvedStyle,
                emptyList(),
                density,
                fontFamilyResolver,
                emptyList(),
                false
            )
            oneLineHeight = createParagraph(
                paragraph,
                Constraints(),
                1,
                OverflowMode.Default
            ).height
            val paragraph2 = createParagraphIntrinsics(
                SampleText.twoLines(),
                resolvedStyle,
                emptyList(),
                density,
                fontFamilyResolver,
                emptyList(),
                true
            )
            // The height of one extra line is the two-line height minus the one-line height; for
            // example, 40 minus 22 gives 18.
            lineHeight = createParagraph(
                paragraph2,
                Constraints(),
                2,
                OverflowMode.Default
            ).height - oneLineHeight
            cachedOneLineHeight = oneLineHeight
            cachedLineHeight = lineHeight
        }
        // With minLines 3 and the numbers above, 22 + 18 × 2 gives 58, which is then clamped to
        // the range 0 to maxHeight. With minLines 1 the incoming minimum height is kept.
        val minHeight =
            if (minLines != 1) Math.round(oneLineHeight + lineHeight * (minLines - 1))
                .coerceAtLeast(0)
                .coerceAtMost(constraintMaxHeight(constraints))
            else constraintMinHeight(constraints)
        // Only the minimum height changes; both widths and the maximum height pass through
        // unchanged.
        return Constraints(
            minWidth = constraintMinWidth(constraints),
            maxWidth = constraintMaxWidth(constraints),
            minHeight = minHeight,
            maxHeight = constraintMaxHeight(constraints)
        )
    }

    companion object {
        /**
         * A single shared slot; each miss in obtain replaces it.
         */
        private var instance: TextLayoutCache? = null

        fun obtain(
            existing: TextLayoutCache?,
            layoutDirection: LayoutDirection,
            textStyle: TextStyle,
            density: DensityConverter,
            fontFamilyResolver: FontFamilyResolver
        ): TextLayoutCache {
            // textStyle on an instance is already resolved, so the incoming style is resolved
            // before the comparison. Density matches on its density value alone, and scale is not
            // compared.
            if (existing != null &&
                layoutDirection === existing.layoutDirection &&
                textStyle.resolveFor(layoutDirection) == existing.textStyle &&
                density.density == existing.density.density &&
                fontFamilyResolver === existing.fontFamilyResolver
            ) {
                return existing
            }
            val cached = instance
            if (cached != null &&
                layoutDirection === cached.layoutDirection &&
                textStyle.resolveFor(layoutDirection) == cached.textStyle &&
                density.density == cached.density.density &&
                fontFamilyResolver === cached.fontFamilyResolver
            ) {
                return cached
            }
            // The new instance gets a density rebuilt through densityOf from the given density and
            // scale.
            return TextLayoutCache(
                layoutDirection,
                textStyle.resolveFor(layoutDirection),
                densityOf(density.density, density.scale),
                fontFamilyResolver,
            ).also {
                instance = it
            }
        }
    }
}
