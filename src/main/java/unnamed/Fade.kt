/*
 * Holds an alpha value together with a finite Float animation spec.
 */
package unnamed

import androidx.compose.animation.core.FiniteAnimationSpec

data class Fade(
    val alpha: Float,
    val animationSpec: FiniteAnimationSpec<Float>
)
