package unnamed

import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Even spacing for a grid of [spanCount] columns: [itemSpacingRes] between cells and
 * [edgeSpacingRes] at the left and right edges, so every cell gets the same width.
 */
class WeatherSpacingDecoration(
    private val spanCount: Int,
    @DimenRes private val itemSpacingRes: Int,
    @DimenRes private val edgeSpacingRes: Int,
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val spacing = parent.resources.getDimensionPixelSize(itemSpacingRes)
        val edge = parent.resources.getDimensionPixelSize(edgeSpacingRes)
        val column = position % spanCount
        // Each cell gives up the same total width: 2 * edge + (spanCount - 1) * spacing, shared out.
        val total = 2 * edge + (spanCount - 1) * spacing
        val perCell = total / spanCount
        outRect.left = edge + column * (spacing - perCell)
        outRect.right = perCell - outRect.left
        if (position >= spanCount) {
            outRect.top = spacing
        }
    }
}
