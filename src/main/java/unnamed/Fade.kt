package unnamed

/**
 * Holds an alpha value together with its animation spec.
 */
data class Fade(
    val alpha: Float,
    val animationSpec: w72
)
