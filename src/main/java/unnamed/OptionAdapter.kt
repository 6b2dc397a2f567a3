/*
 * Shows a menu's items as a RecyclerView list, optionally topped by one header row, and tracks
 * which items are chosen. Taps and select() both go through toggle, which updates the chosen set,
 * redraws every row and then fires the two listeners.
 */
package unnamed

import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Lists the items of an inflated option menu, one choice (or several when [multiSelect]) marked.
 * An optional title and subtitle head the list.
 */
class OptionAdapter(private val menu: Menu, private val multiSelect: Boolean) :
    RecyclerView.Adapter<OptionAdapter.OptionHolder>() {

    class OptionHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Holds menu indices, not adapter positions, in the order they were chosen; selectedIds maps
     * them back to item ids.
     */
    private val selected = linkedSetOf<Int>()
    /**
     * Zero means unset; the header row exists while either resource is non-zero.
     */
    private var titleRes = 0
    private var subtitleRes = 0
    private var onItemSelected: (Int) -> Unit = {}
    private var onSelectionChanged: (Int) -> Unit = {}

    /**
     * A full refresh is needed because setting or clearing a resource can add or remove the header
     * row.
     */
    fun setTitleRes(res: Int) { titleRes = res; notifyDataSetChanged() }

    fun setSubtitleRes(res: Int) { subtitleRes = res; notifyDataSetChanged() }

    fun setOnItemSelected(listener: (Int) -> Unit) { onItemSelected = listener }

    fun setOnSelectionChanged(listener: (Int) -> Unit) { onSelectionChanged = listener }

    /** Selects the menu item with this id, as a tap on it would. */
    fun select(itemId: Int) {
        // Each item with a matching id is toggled, so in multi-select mode, selecting an id that
        // is already chosen deselects it.
        for (i in 0 until menu.size()) if (menu.getItem(i).itemId == itemId) toggle(i)
    }

    /** The menu item ids of the selected choices. */
    fun selectedIds(): List<Int> = selected.map { menu.getItem(it).itemId }

    private fun headerCount() = if (titleRes != 0 || subtitleRes != 0) 1 else 0

    private fun toggle(position: Int) {
        if (multiSelect) {
            // remove returns false when the index was not chosen, which turns the call into an
            // add: {2} toggled at 2 gives {}, then toggled at 3 gives {3}.
            if (!selected.remove(position)) selected.add(position)
        } else {
            // Single mode keeps exactly one choice, and tapping the chosen item again leaves it
            // chosen.
            selected.clear()
            selected.add(position)
        }
        notifyDataSetChanged()
        onItemSelected(position)
        onSelectionChanged(selected.size)
    }

    override fun getItemCount() = menu.size() + headerCount()

    override fun getItemViewType(position: Int) = if (position < headerCount()) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionHolder {
        val layout = if (viewType == 1) com.welvefen.safesky.R.layout.option_header else com.welvefen.safesky.R.layout.option_item
        return OptionHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: OptionHolder, position: Int) {
        val view = holder.itemView
        if (position < headerCount()) {
            if (titleRes != 0) view.findViewById<TextView>(com.welvefen.safesky.R.id.optionTitle).setText(titleRes)
            if (subtitleRes != 0) view.findViewById<TextView>(com.welvefen.safesky.R.id.optionSubtitle).setText(subtitleRes)
            return
        }
        // With a header, position 1 maps to menu index 0; without one, positions and indices
        // match.
        val index = position - headerCount()
        view.findViewById<TextView>(com.welvefen.safesky.R.id.optionText).text = menu.getItem(index).title
        view.findViewById<View>(com.welvefen.safesky.R.id.optionCheck).visibility =
            if (index in selected) View.VISIBLE else View.INVISIBLE
        view.isSelected = index in selected
        view.setOnClickListener { toggle(index) }
    }
}
