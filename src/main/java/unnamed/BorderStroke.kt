package unnamed

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.Dp

/**
 * A class that represents a border.
 *
 * @constructor Create a BorderStroke with the given width and brush.
 *
 * @property width The width of the border.
 * @property brush The brush used to draw the border.
 */

public data class BorderStroke(

    val width: Dp,
    val brush: Brush

)
