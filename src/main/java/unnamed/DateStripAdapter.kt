/*
 * Shows a horizontal strip of days, each bound from a DateItem whose midnight is read in the
 * Asia/Shanghai zone. Today's cell reads 今天 and the others show a short Chinese weekday, above an
 * M/d date. The picked cell is bold, fully opaque and marked selected. A tap reports the tapped
 * day's midnight millis and leaves the list as it is. The caller then builds new items and calls
 * setItems, followed by a notify.
 */
package unnamed

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * The horizontal strip of days on the weather overview. A tap reports the day's midnight; the
 * caller updates the selection through setItems.
 */
class DateStripAdapter(
    private val onDateSelected: (Long) -> Unit,
) : RecyclerView.Adapter<DateStripAdapter.DateHolder>() {

    private var items: List<DateItem> = emptyList()

    fun getItems(): List<DateItem> = items

    /** Replaces the list only; the caller notifies the adapter. */
    fun setItems(items: List<DateItem>) {
        this.items = items
    }

    class DateHolder(val binding: ItemDateStripBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DateHolder =
        DateHolder(ItemDateStripBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: DateHolder, position: Int) {
        val item = items[position]
        // Converting in ZONE keeps a UTC+8 midnight on its own calendar day; in a UTC device zone
        // the same instant would fall on the previous day.
        val date = Instant.ofEpochMilli(item.midnightMillis).atZone(ZONE).toLocalDate()
        holder.binding.weekText.text =
            if (date == LocalDate.now(ZONE)) "今天" else WEEK.format(date)
        holder.binding.dayText.text = DAY.format(date)
        holder.binding.dayText.setTypeface(null, if (item.selected) Typeface.BOLD else Typeface.NORMAL)
        holder.binding.root.isSelected = item.selected
        // Unselected days fade to 60% opacity.
        holder.binding.root.alpha = if (item.selected) 1f else 0.6f
        holder.binding.root.setOnClickListener {
            // Skips taps on a row no longer in the adapter. It reads items at tap time, so a
            // replaced list gives the current day.
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) onDateSelected(items[pos].midnightMillis)
        }
    }

    companion object {
        private val ZONE = ZoneId.of("Asia/Shanghai")
        private val WEEK = DateTimeFormatter.ofPattern("EEE", Locale.CHINA)
        private val DAY = DateTimeFormatter.ofPattern("M/d", Locale.CHINA)
    }
}
