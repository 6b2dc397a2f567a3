package com.welvefen.feature.weather

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * The card list inside [ParentNestedScrollView]: it scrolls itself while it can and leaves the
 * rest of a drag to the parent.
 */
class ChildRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RecyclerView(context, attrs, defStyleAttr) {
    init {
        isNestedScrollingEnabled = true
    }

    /** True while the list is scrolled to its top. */
    fun isAtTop(): Boolean = !canScrollVertically(-1)
}
