/*
 * Shows ListItem rows in a RecyclerView, with view type 0 for action rows and 1 for divider rows.
 * setItems swaps the whole list and requests a full rebind; getItemViewType picks the type,
 * onCreateViewHolder inflates the matching binding, and onBindViewHolder fills action rows with
 * icon, title, subtitle and a click handler.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class ItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class ItemViewHolder(val binding: ItemRowBinding) : RecyclerView.ViewHolder(binding.root)

    class CompactViewHolder(candb: CompactRowBinding) : RecyclerView.ViewHolder(candb.root)

    private fun onRowClick(item: ListItem.ActionItem, view: View) {
        item.onClick()
    }

    override fun getItemCount() = items.size

    private var items = listOf<ListItem>()

    fun getItems(): List<ListItem> = items

    fun setItems(items: List<ListItem>) {
        this.items = items
        notifyDataSetChanged()
    }


    /**
     * These numbers must match the cases in onCreateViewHolder, which throws on any other type.
     */
    override fun getItemViewType(position: Int) = when(items[position]) {
        is ListItem.ActionItem -> 0
        is ListItem.DividerItem -> 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder) {
            is ItemViewHolder -> {
                // The cast holds because only ActionItem rows get type 0, which creates
                // ItemViewHolder.
                val item = items[position] as ListItem.ActionItem
                // An icon of 0 hides the image view instead of loading a resource.
                if (item.icon == 0)
                    holder.binding.icon.visibility = View.GONE
                else {
                    holder.binding.icon.visibility = View.VISIBLE
                    holder.binding.icon.setImageResource(item.icon)
                }
                // item.id is used as a string resource id.
                holder.binding.title.text = holder.itemView.context.getString(item.id)
                holder.binding.subtitle.text = item.subtitle
                // Setting the listener on every bind keeps a recycled row tied to its current
                // item.
                holder.binding.parent.setOnClickListener {
                    onRowClick(item, it)
                }
            }
        }
    }

    override fun onCreateViewHolder(
        group: ViewGroup,
        i: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(group.context)
        return when(i) {
            0 -> {
                val ib = ItemRowBinding.inflate(view, group, false)
                ItemViewHolder(ib)
            }
            1 -> {
                val sb = CompactRowBinding.inflate(view, group, false)
                CompactViewHolder(sb)
            }
            else -> throw IllegalStateException("unknown view type.")
        }
    }

    companion object {
        val TAG = ItemAdapter::class.java.simpleName
    }
}
