/*
 * Runs a RecyclerView adapter whose positions are laid out as headers, then body items, then
 * footers. Header and footer views sit in SparseArrays keyed by view type. Positions and view
 * types resolve through these maps, while body items are bound by a DelegateManager using
 * body-relative indices (adapter position minus headerCount). Headers and footers are created
 * straight from their stored View, and in a grid they span every column.
 */
package unnamed

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class HeaderFooterAdapter(items: List<*>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Keyed by view type with the header View as value; keyAt order, ascending by key, decides
     * which header sits at which position.
     */
    private val headers = SparseArray<Any>()
    private val footers = SparseArray<Any>()
    private val delegates = DelegateManager()
    private var items: List<*> = items
    private var itemClickListener: OnItemClickListener? = null

    val footerCount: Int get() = footers.size()
    val headerCount: Int get() = headers.size()
    /**
     * Because itemCount is headerCount + footerCount + items.size, this always equals items.size.
     */
    val bodyCount: Int get() = itemCount - headerCount - footerCount

    fun addDelegate(delegate: ItemBinder<*>): HeaderFooterAdapter {
        delegates.add(delegate)
        return this
    }

    fun convert(holder: EasyViewHolder, item: Any?, payloads: List<Any>? = null) {
        delegates.bindItem(holder, item, holder.adapterPosition - headerCount, payloads)
    }

    fun isFullSpan(viewType: Int): Boolean = true

    fun isHeaderPosition(position: Int): Boolean = position < headerCount

    /**
     * With 2 headers, 5 items and 1 footer, positions 0–1 are headers, 2–6 are body and 7 is a
     * footer (7 >= 2 + 5).
     */
    fun isFooterPosition(position: Int): Boolean = position >= headerCount + bodyCount

    open fun bindItemView(holder: EasyViewHolder, position: Int) {
        if (isHeaderPosition(position) || isFooterPosition(position)) return
        convert(holder, items[position - headerCount])
    }

    open fun bindItemViewWithPayloads(holder: EasyViewHolder, position: Int, payloads: List<Any>) {
        if (isHeaderPosition(position) || isFooterPosition(position)) return
        convert(holder, items[position - headerCount], payloads)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EasyViewHolder {
        // Headers are checked before footers, so a view type present in both resolves to the
        // header view; no listeners are attached to these holders.
        if (headers[viewType] != null) return EasyViewHolder.of(headers[viewType] as View)
        if (footers[viewType] != null) return EasyViewHolder.of(footers[viewType] as View)

        // The binder's itemCount is passed to EasyViewHolder.create as the layout resource.
        val layoutRes = delegates.getBinder(viewType).itemCount
        val context = parent.context
        val holder = EasyViewHolder.create(context, parent, layoutRes)
        setupViewHolder(holder, holder.itemView)
        setClickListeners(parent, holder, viewType)
        return holder
    }

    open fun onAttachedItem(holder: EasyViewHolder) {
        // Header and footer view types get full span here; body holders only get the base attach
        // behavior.
        super.onViewAttachedToWindow(holder)
        val viewType = holder.itemViewType
        if (headers[viewType] != null || footers[viewType] != null) {
            SpanHelper.setFullSpan(holder)
        }
    }

    fun setupViewHolder(holder: EasyViewHolder, view: View) {
        // default is empty
    }

    fun setClickListeners(parent: ViewGroup, holder: EasyViewHolder, viewType: Int) {
        // isFullSpan returns true for every type, so each delegate-created holder gets both
        // listeners.
        if (!isFullSpan(viewType)) return
        holder.itemView.setOnClickListener { view -> itemClickListener?.onItemClick(view, holder, holder.adapterPosition - headerCount) }
        // A long press reports not handled (false) when no listener is set.
        holder.itemView.setOnLongClickListener { view -> itemClickListener?.onItemLongClick(view, holder, holder.adapterPosition - headerCount) ?: false }
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    fun hasDelegates(): Boolean = delegates.size() > 0

    override fun getItemCount(): Int = headerCount + footerCount + items.size

    override fun getItemViewType(position: Int): Int {
        return when {
            // The header at position i uses the i-th smallest header key as its view type.
            isHeaderPosition(position) -> headers.keyAt(position)
            // Subtracting headers and body gives the footer's index within the footers map, e.g.
            // position 7 → index 0 in the example above.
            isFooterPosition(position) -> footers.keyAt(position - headerCount - bodyCount)
            // Without delegates, body items fall back to RecyclerView's default view type.
            !hasDelegates() -> super.getItemViewType(position)
            else -> delegates.getItemViewType(items[position - headerCount], position - headerCount)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Header and footer positions take the layout manager's full span count; every other
        // position keeps the size from the previous lookup.
        SpanHelper.setSpanSizeLookup(recyclerView) { layoutManager, currentLookup, position ->
            val viewType = getItemViewType(position)
            if (headers[viewType] != null) return@setSpanSizeLookup layoutManager.spanCount
            if (footers[viewType] != null) return@setSpanSizeLookup layoutManager.spanCount
            currentLookup.getSpanSize(position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = bindItemView(holder as EasyViewHolder, position)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        bindItemViewWithPayloads(holder as EasyViewHolder, position, payloads)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        onAttachedItem(holder as EasyViewHolder)
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int)
        fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean
    }

    /**
     * Supplies a long-click handler that returns false, so subclasses only need onItemClick and
     * long presses are left unhandled.
     */
    abstract class DefaultItemClickListener : OnItemClickListener {
        override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean = false
    }

    companion object
}
