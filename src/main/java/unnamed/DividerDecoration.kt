/*
 * getItemOffsets reserves thickness pixels under each row that hasDivider accepts, and onDraw
 * paints the line into that gap, so the space and the line agree. The with* calls return the
 * decoration for chaining; left unset, the line is light gray, 1 px, square and full width.
 */
package unnamed

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

/**
 * A horizontal line after every [split] rows of a vertical list (none after the last row), with
 * its colour, thickness, cap shape and left/right inset set through the with* calls.
 */
class DividerDecoration(
    private val context: Context,
    private val split: Int = 1,
) : RecyclerView.ItemDecoration() {

    enum class Shape { SQUARE, ROUND }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY }
    private var thickness = 1
    private var inset = 0
    private var shape = Shape.SQUARE

    fun withColor(@ColorInt color: Int) = apply { paint.color = color }

    /**
     * The dimension resource is converted to whole pixels.
     */
    fun withThickness(@DimenRes res: Int) = apply { thickness = context.resources.getDimensionPixelSize(res) }

    fun withShape(shape: Shape) = apply { this.shape = shape }

    fun withInset(@DimenRes res: Int) = apply { inset = context.resources.getDimensionPixelSize(res) }

    /**
     * Rows count from 0: with split 3 and 8 items, rows 2 and 5 get a line, and row 7 is the last,
     * so it gets none. NO_POSITION covers views that are no longer in the adapter.
     */
    private fun hasDivider(position: Int, count: Int): Boolean =
        position != RecyclerView.NO_POSITION && position < count - 1 && (position + 1) % split == 0

    override fun getItemOffsets(outRect: android.graphics.Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (hasDivider(parent.getChildAdapterPosition(view), state.itemCount)) {
            outRect.bottom = thickness
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // The line spans the list's padded width, shortened by inset at each end.
        val left = parent.paddingLeft + inset.toFloat()
        val right = parent.width - parent.paddingRight - inset.toFloat()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasDivider(parent.getChildAdapterPosition(child), state.itemCount)) continue
            // Adding translationY keeps the line under a row that is animating.
            val top = child.bottom + child.translationY
            val rect = RectF(left, top, right, top + thickness)
            if (shape == Shape.ROUND) {
                // A corner radius of half the thickness gives the line rounded ends.
                c.drawRoundRect(rect, thickness / 2f, thickness / 2f, paint)
            } else {
                c.drawRect(rect, paint)
            }
        }
    }
}
