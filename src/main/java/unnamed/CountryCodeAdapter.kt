/*
 * Shows a fixed list of country entries, each row with the entry's Chinese name and its dialling
 * code. A row tap passes the adapter position to onItemClick, and the caller maps it back to its
 * list.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welvefen.safesky.R
import com.welvefen.safesky.core.model.CountryCodeData

/** Rows of country names and dialling codes; a tap reports the row's position. */
class CountryCodeAdapter(
    private val countryCodeList: List<CountryCodeData>,
    private val onItemClick: (Int) -> Unit
) : RecyclerView.Adapter<CountryCodeAdapter.ViewHolder>() {

    /**
     * Looks up both text views once per holder, so binding only sets text.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.countryName)
        val code: TextView = view.findViewById(R.id.countryCode)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_country_code, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = countryCodeList[position]
        holder.name.text = item.nameInChinese
        holder.code.text = item.countryCode
        // The position is read when the row is tapped rather than captured at bind time, so a row
        // moved since binding reports where it is now.
        holder.itemView.setOnClickListener { onItemClick(holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = countryCodeList.size
}
