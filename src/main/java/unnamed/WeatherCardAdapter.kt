/*
 * ListAdapter diffs each submitted list against the previous one with the Diff callback and
 * rebinds only changed cells. Each bind sets the unit's text, visibility and size together.
 */
package unnamed

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * Cells of the weather home grids: name, value and unit. A Chinese unit text ("米/秒", "公里") is
 * set smaller than a Latin one ("°C", "%"); a cell without unit hides it.
 */
class WeatherCardAdapter : ListAdapter<WeatherDetailItem, WeatherCardAdapter.CellHolder>(Diff) {

    class CellHolder(val binding: ItemWeatherCellBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CellHolder =
        CellHolder(ItemWeatherCellBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: CellHolder, position: Int) {
        val item = getItem(position)
        holder.binding.titleText.text = item.title
        holder.binding.valueText.text = item.value
        holder.binding.unitText.text = item.unit
        /**
         * Visibility and size are set on every bind because holders are reused and would otherwise
         * keep a previous item's settings.
         */
        holder.binding.unitText.visibility = if (item.unit.isNullOrEmpty()) View.GONE else View.VISIBLE
        /**
         * Only TextLanguage.Chinese gets 11sp; a null language gets 13sp.
         */
        holder.binding.unitText.setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            if (item.language == TextLanguage.Chinese) 11f else 13f
        )
    }

    private object Diff : DiffUtil.ItemCallback<WeatherDetailItem>() {
        /**
         * Cells match by title, so two items with the same title count as the same cell.
         */
        override fun areItemsTheSame(oldItem: WeatherDetailItem, newItem: WeatherDetailItem) = oldItem.title == newItem.title

        /**
         * Data-class equality compares all four fields.
         */
        override fun areContentsTheSame(oldItem: WeatherDetailItem, newItem: WeatherDetailItem) = oldItem == newItem
    }
}
