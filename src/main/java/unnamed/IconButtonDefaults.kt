/*
 * Supplies icon sizes, shape, colors and container size for an icon button. iconButtonColors reads
 * the current content color and takes the cached default colors, which are built from that color
 * on the first call. When the cached content color differs, it returns a copy with the current
 * color and a 0.38-alpha disabled variant, leaving the cache unchanged. containerSize adds twice a
 * spacing token to the icon size and combines the result with the container height.
 */
package unnamed

import androidx.compose.runtime.Composable

object IconButtonDefaults {
    val smallIconSize = 20.dp
    val mediumIconSize = 24.dp
    val defaultIconSize = 24.dp
    val largeIconSize = 32.dp
    val extraLargeIconSize = 40.dp


    val standardShape: Shape
        @Composable get() {
            return ShapeDefaults.shape(ShapeTokens.CornerFull)
        }

    @Composable
    fun iconButtonColors(): IconButtonColors {
        val contentColor = LocalContentColor.current
        var colors = IconButtonTheme.colorCache().defaultColors(contentColor)
        if ((colors.contentColor == contentColor).not()) {
            colors = colors.copy(contentColor = contentColor, disabledContentColor = contentColor.copy(alpha = 0.38f))
        }
        return colors
    }

    /** Returns the cached default colors, creating and caching them on first use. */
    fun ColorCache.defaultColors(contentColor: ColorScheme): IconButtonColors {
        return cachedIconButtonColors
            ?: IconButtonColors(
                containerColor = ColorScheme.transparent,
                contentColor = contentColor,
                disabledContainerColor = ColorScheme.transparent,
                disabledContentColor = contentColor.copy(alpha = 0.38f)
            ).also {
                cachedIconButtonColors = it
            }
    }

    /** Container size for the given width option: icon size plus horizontal padding on both sides. */
    fun containerSize(
        widthOption: SizeTokens = SizeTokens.Medium
    ) = when (widthOption) {
        // For example, Small yields IconSize plus two Level1 spacings, and a width option outside
        // the three listed adds nothing.
        SizeTokens.Small -> SpaceTokens.Level1.run { this + this }
        SizeTokens.Medium -> SpaceTokens.Level2.run { this + this }
        SizeTokens.Large -> SpaceTokens.Level4.run { this + this }
        else -> 0.dp
    }.run { SizeUtils.compound(SpaceTokens.IconSize + this, SpaceTokens.ContainerHeight) }

    @JvmInline
    value class SizeTokens private constructor(private val value: Int) {
        companion object {
            val Small: SizeTokens
                get() = SizeTokens(0)

            val Medium: SizeTokens
                get() = SizeTokens(1)

            val Large: SizeTokens
                get() = SizeTokens(2)
        }
    }
}
