/*
 * Wraps a ColorFilter; the companion's create builds a ModeColorFilter from a color and a
 * defaultable mode.
 */
package unnamed

import android.graphics.ColorFilter

abstract class ColorFilterHolder(val colorFilter: ColorFilter) {

    companion object {
        fun create(
            color: Long,
            mode: FilterMode = FilterMode.defaultMode()
        ): ColorFilterHolder {
            return ModeColorFilter(color, mode)
        }
    }
}
