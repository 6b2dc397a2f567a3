/*
 * Holds rows as (title, value, note) triples and binds each to a view-binding row; setItems swaps
 * the whole list and redraws every row.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Rows of a small card in the weather details sheet: title, value and an optional note.
 */
class NestedCardAdapter : RecyclerView.Adapter<NestedCardAdapter.RowHolder>() {

    /**
     * Starts empty, so getItemCount is 0 until setItems is called.
     */
    private var items: List<Triple<String, String, String>> = emptyList()

    /** Replaces every row at once. */
    fun setItems(items: List<Triple<String, String, String>>) {
        this.items = items
        // A full refresh with no diffing or animations, since old and new lists are never
        // compared.
        notifyDataSetChanged()
    }

    class RowHolder(val binding: NestedCardRowBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder =
        RowHolder(NestedCardRowBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val (title, value, note) = items[position]
        holder.binding.titleText.text = title
        holder.binding.valueText.text = value
        holder.binding.noteText.text = note
        // An empty note removes the note view from layout; it is set back to VISIBLE on every bind
        // because holders are recycled.
        holder.binding.noteText.visibility = if (note.isEmpty()) View.GONE else View.VISIBLE
    }
}
