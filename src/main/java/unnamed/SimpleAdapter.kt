/*
 * A base RecyclerView adapter over a plain list, where subclasses create row holders in
 * onCreateItemView and fill them in onBindItem. submitList swaps the whole list and redraws every
 * row. When the list is empty, the empty view is on and an empty layout is set, the adapter
 * reports a single row of type EMPTY_VIEW and inflates that layout itself, never calling the
 * subclass. Click and long-click handlers are attached to each item holder when it is created and
 * report the row's position at the moment of the click.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * List adapter over a plain list of items: subclasses make the row holder and bind one item. When
 * the empty view is on and the list is empty, a single row shows the empty layout instead.
 */
abstract class SimpleAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun interface OnItemClickListener {
        fun onClick(adapter: SimpleAdapter<*, *>, view: View, position: Int)
    }

    /**
     * The setter is private, so the list changes only through submitList, which always follows
     * with a full redraw.
     */
    var items: List<T> = emptyList()
        private set

    val data: List<T> get() = items

    private var onItemClickListener: OnItemClickListener? = null
    private var onItemLongClick: OnItemLongClick? = null
    private var emptyViewEnable = false
    private var emptyLayout = 0

    protected abstract fun onBindItem(holder: VH, position: Int, item: T?)

    protected abstract fun onCreateItemView(context: Context, parent: ViewGroup, viewType: Int): VH

    fun submitList(list: List<T>?) {
        // A null list becomes empty, so with the empty view on it shows the empty row.
        items = list ?: emptyList()
        notifyDataSetChanged()
    }

    fun setList(list: List<T>?) = submitList(list)

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    fun setOnItemLongClick(listener: OnItemLongClick?) {
        onItemLongClick = listener
    }

    fun setEmptyViewEnable(enable: Boolean) {
        emptyViewEnable = enable
        notifyDataSetChanged()
    }

    fun setUseEmpty(enable: Boolean) = setEmptyViewEnable(enable)

    fun setEmptyViewVisibility(enable: Boolean) = setEmptyViewEnable(enable)

    fun setEmptyViewLayout(context: Context, @LayoutRes layout: Int) {
        emptyLayout = layout
        notifyDataSetChanged()
    }

    fun setEmptyView(context: Context, @LayoutRes layout: Int) = setEmptyViewLayout(context, layout)

    /**
     * All three conditions are needed: for example an empty list with the view enabled but no
     * layout set (0) gives a count of 0 and no rows at all.
     */
    private fun showsEmpty(): Boolean = items.isEmpty() && emptyViewEnable && emptyLayout != 0

    override fun getItemCount(): Int = if (showsEmpty()) 1 else items.size

    /**
     * Item rows always have type 0, so subclasses see viewType 0 in onCreateItemView.
     */
    override fun getItemViewType(position: Int): Int = if (showsEmpty()) EMPTY_VIEW else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == EMPTY_VIEW) {
            return object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(emptyLayout, parent, false)
            ) {}
        }
        val holder = onCreateItemView(parent.context, parent, viewType)
        // The position is read at click time rather than at creation because the holder is
        // recycled across rows; NO_POSITION means the row is being removed, and the click is
        // dropped.
        holder.itemView.setOnClickListener { v ->
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onItemClickListener?.onClick(this, v, position)
        }
        holder.itemView.setOnLongClickListener { v ->
            val position = holder.bindingAdapterPosition
            val listener = onItemLongClick
            // Returns true only when a listener handled the press; otherwise the long press is
            // left unconsumed.
            if (position != RecyclerView.NO_POSITION && listener != null) {
                listener.onItemLongClick(this, v, position)
                true
            } else {
                false
            }
        }
        return holder
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The empty row has no item to bind.
        if (getItemViewType(position) == EMPTY_VIEW) return
        // getOrNull passes null rather than throwing when the position is past the list's end.
        onBindItem(holder as VH, position, items.getOrNull(position))
    }

    companion object {
        const val EMPTY_VIEW = 0x10000555
    }
}

/** Long press on a row of a SimpleAdapter. */
interface OnItemLongClick {
    fun onItemLongClick(adapter: SimpleAdapter<*, *>, view: View, position: Int)
}

/** Row holder made from a layout; views are looked up by id. */
open class SimpleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    constructor(@LayoutRes layout: Int, parent: ViewGroup) :
        this(LayoutInflater.from(parent.context).inflate(layout, parent, false))

    fun <V : View> getView(id: Int): V = itemView.findViewById(id)
}
