/*
 * Shows the weather settings as a list of cards, one per WeatherCard, each holding a nested list
 * of rows run by its own UnitAdapter. The outer ListAdapter diffs card lists. Binding sets the
 * card's title and icon, then hands the card's thresholds to the holder's nested adapter and
 * redraws it whole. Every nested adapter gets the one listener passed in here, so row changes from
 * any card reach the same place.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * The weather settings list: one card per group (icon, title) holding its threshold and unit rows,
 * which report their changes to [listener].
 */
class SettingsAdapter(
    private val listener: LocationSource,
) : ListAdapter<WeatherCard, SettingsAdapter.GroupHolder>(Diff) {

    /**
     * Each holder makes one UnitAdapter and keeps it, so a recycled holder reuses it for whatever
     * card it is bound to next.
     */
    class GroupHolder(val binding: ItemWeatherSettingsCardBinding, listener: LocationSource) :
        RecyclerView.ViewHolder(binding.root) {
        val adapter = UnitAdapter(listener)

        /**
         * The inner list is set up once per holder: nested scrolling is off so the outer list does
         * the scrolling, and there is no item animator, so full redraws of the rows do not
         * animate.
         */
        init {
            binding.recyclerView.apply {
                isNestedScrollingEnabled = false
                itemAnimator = null
                layoutManager = LinearLayoutManager(context)
                adapter = this@GroupHolder.adapter
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupHolder =
        GroupHolder(ItemWeatherSettingsCardBinding.inflate(LayoutInflater.from(parent.context), parent, false), listener)

    override fun onBindViewHolder(holder: GroupHolder, position: Int) {
        val card = getItem(position)
        holder.binding.titleText.text = card.title
        holder.binding.iconImage.setImageResource(card.imageResId)
        holder.adapter.items = card.thresholds
        holder.adapter.notifyDataSetChanged()
    }

    private object Diff : DiffUtil.ItemCallback<WeatherCard>() {
        /**
         * Cards count as the same item when their titles match, so two cards with equal titles are
         * matched to each other when lists are diffed.
         */
        override fun areItemsTheSame(oldItem: WeatherCard, newItem: WeatherCard) = oldItem.title == newItem.title

        override fun areContentsTheSame(oldItem: WeatherCard, newItem: WeatherCard) = oldItem == newItem
    }
}
