/*
 * Holds a private copy of the detail list, swaps in new lists through DiffUtil and routes each row
 * to one of three bind functions by view type. getItemViewType and onCreateViewHolder must agree
 * on the codes 0, 1 and 2, and onBindViewHolder then dispatches by holder class. Each bind
 * replaces the row's click listener, and all click paths end in the one callback set by
 * setOnItemClickListener. The symbol font for Overview rows is loaded at most once and kept for
 * the adapter's lifetime.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Binds WeatherDetail items to three row layouts: Sun uses the progress row, MeanWindDirection the
 * rating row, and every other type the text row. Every row click reports the item at the row's
 * current adapter position.
 */
class InfoCardAdapter() :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private val TAG = InfoCardAdapter::class.java.simpleName
    }

    /**
     * This stays null until setOnItemClickListener runs, so clicks before that do nothing.
     */
    private var onItemClick: ((WeatherDetail) -> Unit)? = null

    /**
     * This is set to true before the load attempt, so a throwing or null load is never retried.
     * cachedTypeface then stays null and Overview rows keep Typeface.DEFAULT.
     */
    private var fontLoaded: Boolean = false
    private var cachedTypeface: Typeface? = null

    /**
     * Only setItems replaces this list, and it starts empty, so getItemCount is 0 until the first
     * update.
     */
    private var items: List<WeatherDetail> = emptyList()

    /**
     * Each click handler looks the item up by position in the current list instead of capturing it
     * at bind time. A row that moved after a diff therefore reports the item now at that position.
     */
    private fun onInfoClick(position: Int, v: View) {
        onItemClick?.invoke(items[position])
    }

    private fun onChipClick(position: Int, v: View) {
        onItemClick?.invoke(items[position])
    }

    private fun onProgressClick(position: Int, v: View) {
        onItemClick?.invoke(items[position])
    }

    /**
     * The load uses the application context rather than a row's context, because the result
     * outlives any single row. Any Throwable from the loader is swallowed and cached as null.
     */
    private fun loadTypeface(context: android.content.Context): Typeface? {
        if (!fontLoaded) {
            fontLoaded = true
            cachedTypeface = try {
                TypefaceLoader.load(context.applicationContext, FontIds.primary)
            } catch (_: Throwable) {
                null
            }
        }
        return cachedTypeface
    }

    /**
     * This binds every type except Sun and MeanWindDirection. Holders of this layout are recycled
     * across all those types, so each branch sets the visibility of value, unit and chip itself.
     * Otherwise the state from the previous item would show through.
     */
    private fun bindTextItem(holder: TextItemHolder, position: Int) {
        val context = holder.itemView.context
        val item = items[position] as WeatherDetail
        // Reading adapterPosition at click time drops clicks while the holder has no position, for
        // example while it is being removed.
        holder.binding.container.setOnClickListener { v: View ->
            val currentPosition = holder.adapterPosition
            if (currentPosition != RecyclerView.NO_POSITION) {
                onChipClick(currentPosition, v)
            }
        }
        // A titleRes of 0 means no title, and the row shows a dash.
        if (item.titleRes != 0) {
            holder.binding.title.text = context.getString(item.titleRes)
        } else {
            holder.binding.title.text = "-"
        }
        val iconRes = item.iconRes
        if (iconRes != null) {
            holder.binding.icon.setImageResource(iconRes)
            holder.binding.icon.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the icon's space in the layout. Clearing the resource stops a
            // recycled holder from showing the previous item's icon.
            holder.binding.icon.visibility = View.INVISIBLE
            holder.binding.icon.setImageResource(0)
        }

        // indicatorState must be set, or the !! throws here. The when has no else, so a new
        // CoverStatus value will not compile until it gets a color.
        val elevationColor: Int = when (item.indicatorState!!) {
            CoverStatus.Unavailable -> Color.parseColor("#EEEEEE")
            CoverStatus.Good -> Color.parseColor("#66BB6A")
            CoverStatus.Warning -> Color.parseColor("#EF5350")
        }
        holder.binding.indicatorCard.setCardBackgroundColor(elevationColor)

        val measurementTextView = holder.binding.value
        // Typeface and size are reset first because only the Overview branch changes them. Without
        // the reset, a recycled Overview holder would carry the symbol font and icon size into a
        // numeric row.
        measurementTextView.typeface = Typeface.DEFAULT
        measurementTextView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimension(AppResources.valueTextSize)
        )
        val unitTextView = holder.binding.unit
        when (item) {
            is WeatherDetail.Overview -> {
                unitTextView.visibility = View.GONE
                val additionalInfoTextView = holder.binding.chip
                additionalInfoTextView.text = item.additionalInfo
                additionalInfoTextView.visibility = View.VISIBLE

                // The value view shows the weather symbol for the icon code as text. It uses the
                // loaded font when there is one and Typeface.DEFAULT otherwise.
                measurementTextView.text =
                    WeatherIconType.fromCode(item.data.iconCode()).symbol()
                val t = loadTypeface(context)
                if (t != null) {
                    measurementTextView.typeface = t
                }
                measurementTextView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimension(AppResources.iconTextSize)
                )
                measurementTextView.visibility = View.VISIBLE
            }
            is WeatherDetail.CloudCover -> {
                // A null cover shows the valueUnavailable string. Otherwise it is printed as an
                // integer with Locale.US, so 42 shows as "42" next to the unit "%".
                val s = if (item.data.cover() == null) {
                    context.getString(StringRes.valueUnavailable)
                } else {
                    String.format(
                        Locale.US,
                        "%d",
                        item.data.cover()
                    )
                }
                measurementTextView.text = s
                measurementTextView.visibility = View.VISIBLE
                unitTextView.text = "%"
                unitTextView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimension(AppResources.unitTextSize)
                )
                unitTextView.visibility = View.VISIBLE
                val additionalInfoTextView = holder.binding.chip
                additionalInfoTextView.text = item.additionalInfo
                additionalInfoTextView.visibility = View.VISIBLE
            }

            is WeatherDetail.Kp -> {
                // Kp has two empty cases: a null index shows valueMissing and -999 shows
                // valueUnavailable. Any other value prints as an integer, so 5 shows "5". The chip
                // text is set but the chip stays hidden.
                val s =
                    if (item.data.index() == null) {
                        context.getString(StringRes.valueMissing)
                    } else if (item.data.index() == -999) {
                        context.getString(StringRes.valueUnavailable)
                    } else {
                        String.format(
                            Locale.US,
                            "%d",
                            item.data.index()
                        )
                    }
                measurementTextView.text = s
                measurementTextView.visibility = View.VISIBLE
                val additionalInfoTextView = holder.binding.chip
                additionalInfoTextView.text = item.additionalInfo
                additionalInfoTextView.visibility = View.GONE
                unitTextView.visibility = View.GONE
            }

            is WeatherDetail.Precipitation -> {
                val s = if (item.data.value() == null) {
                    context.getString(StringRes.valueUnavailable)
                } else {
                    String.format(
                        Locale.US,
                        "%d",
                        item.data.value()
                    )
                }
                measurementTextView.text = s
                measurementTextView.visibility = View.VISIBLE
                unitTextView.text = "%"
                unitTextView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimension(AppResources.unitTextSize)
                )
                unitTextView.visibility = View.VISIBLE
                val additionalInfoTextView = holder.binding.chip
                additionalInfoTextView.text = item.additionalInfo
                additionalInfoTextView.visibility = View.VISIBLE
            }

            is WeatherDetail.SatelliteCount -> {
                // The count is passed through toInt() before formatting. A null count shows a
                // literal dash instead of a resource string.
                val count = item.data.count()
                val s =
                    if (count == null) {
                        "-"
                    } else {
                        String.format(
                            Locale.US,
                            "%d",
                            count.toInt()
                        )
                    }
                measurementTextView.text = s
                measurementTextView.visibility = View.VISIBLE
                unitTextView.visibility = View.GONE
                val additionalInfoTextView = holder.binding.chip
                additionalInfoTextView.visibility = View.GONE
            }

            is WeatherDetail.Temperature -> {
                val s = if (item.data.value() == null) {
                    context.getString(StringRes.valueUnavailable)
                } else {
                    String.format(
                        Locale.US,
                        "%d",
                        item.data.value()
                    )
                }
                measurementTextView.text = s
                measurementTextView.visibility = View.VISIBLE
                // The unit text comes from the data itself, unlike the fixed "%" used for cover
                // and precipitation.
                unitTextView.text = item.data.unit()
                unitTextView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimension(AppResources.unitTextSize)
                )
                unitTextView.visibility = View.VISIBLE
                val additionalInfoTextView = holder.binding.chip
                additionalInfoTextView.text = item.additionalInfo
                additionalInfoTextView.visibility = View.VISIBLE
            }

            is WeatherDetail.Uvi -> {
                val s = if (item.data.value() == null) {
                    context.getString(StringRes.valueUnavailable)
                } else {
                    String.format(
                        Locale.US,
                        "%d",
                        item.data.value()
                    )
                }
                measurementTextView.text = s
                measurementTextView.visibility = View.VISIBLE
                unitTextView.visibility = View.GONE
                val additionalInfoTextView = holder.binding.chip
                // For UV rows the chip shows UviFormatter's label instead of additionalInfo, and
                // it is hidden when that label is empty.
                val label = UviFormatter.label(item.data.value())
                if (label.isNotEmpty()) {
                    additionalInfoTextView.visibility = View.VISIBLE
                    additionalInfoTextView.text = label
                } else {
                    additionalInfoTextView.visibility = View.GONE
                }
            }

            is WeatherDetail.Visibility -> {
                val s =
                    if (item.data.distance() == null) {
                        context.getString(StringRes.valueUnavailable)
                    } else {
                        // Distance, speed and gust go through roundToInt before formatting, which
                        // rounds ties up: 12.5 shows "13". roundToInt throws for NaN.
                        String.format(
                            Locale.US,
                            "%d",
                            item.data.distance()!!.roundToInt()
                        )
                    }
                measurementTextView.text = s
                measurementTextView.visibility = View.VISIBLE
                unitTextView.text = item.data.unit()
                unitTextView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimension(AppResources.unitTextSize)
                )
                unitTextView.visibility = View.VISIBLE
                val additionalInfoTextView = holder.binding.chip
                // Visibility rows never show the chip, and its text is left as it was.
                additionalInfoTextView.visibility = View.GONE
            }

            is WeatherDetail.WindSpeed -> {
                val s = if (item.data.speed() == null) {
                    context.getString(StringRes.valueUnavailable)
                } else {
                    String.format(
                        Locale.US,
                        "%d",
                        item.data.speed()!!.roundToInt()
                    )
                }
                measurementTextView.text = s
                measurementTextView.visibility = View.VISIBLE
                unitTextView.text = item.data.unit()
                unitTextView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimension(AppResources.unitTextSize)
                )
                unitTextView.visibility = View.VISIBLE
                val additionalInfoTextView = holder.binding.chip
                additionalInfoTextView.text = item.additionalInfo
                additionalInfoTextView.visibility = View.VISIBLE
            }

            is WeatherDetail.WindGust -> {
                val s = if (item.data.gust() == null) {
                    context.getString(StringRes.valueUnavailable)
                } else {
                    String.format(
                        Locale.US,
                        "%d",
                        item.data.gust()!!.roundToInt()
                    )
                }
                measurementTextView.text = s
                measurementTextView.visibility = View.VISIBLE
                unitTextView.text = item.data.unit()
                unitTextView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimension(AppResources.unitTextSize)
                )
                unitTextView.visibility = View.VISIBLE
                val additionalInfoTextView = holder.binding.chip
                additionalInfoTextView.text = item.additionalInfo
                additionalInfoTextView.visibility = View.VISIBLE
            }

            else -> {}
        }
    }

    /**
     * This returns early unless the item is Sun, which guards against a view-type mismatch. Unlike
     * bindTextItem, a zero titleRes or null iconRes leaves those views unchanged.
     */
    private fun bindProgressItem(holder: ProgressItemHolder, position: Int) {
        val context = holder.itemView.context
        val item = items[position]
        if (item !is WeatherDetail.Sun) {
            return
        }
        holder.binding.container.setOnClickListener { v: View ->
            val currentPosition = holder.adapterPosition
            if (currentPosition != RecyclerView.NO_POSITION) {
                onProgressClick(currentPosition, v)
            }
        }
        if (item.titleRes != 0) {
            holder.binding.title.text = context.getString(item.titleRes)
        }
        val iconRes = item.iconRes
        if (iconRes != null) {
            holder.binding.icon.setImageResource(iconRes)
        }

        val elevationColor: Int = when (item.indicatorState!!) {
            CoverStatus.Unavailable -> Color.parseColor("#EEEEEE")
            CoverStatus.Good -> Color.parseColor("#66BB6A")
            CoverStatus.Warning -> Color.parseColor("#EF5350")
        }
        holder.binding.indicatorCard.setCardBackgroundColor(elevationColor)

        // A null start or end time shows valueUnavailable. Non-null times are formatted by
        // DateFormatter.formatTime.
        if (item.data.startTime() != null) {
            holder.binding.startValue.text = DateFormatter.formatTime(item.data.startTime()!!)
        } else {
            holder.binding.startValue.text = context.getString(StringRes.valueUnavailable)
        }
        if (item.data.endTime() != null) {
            holder.binding.endValue.text = DateFormatter.formatTime(item.data.endTime()!!)
        } else {
            holder.binding.endValue.text = context.getString(StringRes.valueUnavailable)
        }
        holder.binding.chip.visibility = View.GONE
    }

    /**
     * This binds MeanWindDirection rows in the same way bindProgressItem binds Sun, with clicks
     * going through onInfoClick.
     */
    private fun bindRatingItem(holder: RatingItemHolder, position: Int) {
        val context = holder.itemView.context
        val item = items[position]
        if (item !is WeatherDetail.MeanWindDirection) {
            return
        }
        holder.binding.container.setOnClickListener { v: View ->
            val currentPosition = holder.adapterPosition
            if (currentPosition != RecyclerView.NO_POSITION) {
                onInfoClick(currentPosition, v)
            }
        }
        if (item.titleRes != 0) {
            holder.binding.title.text = context.getString(item.titleRes)
        }
        val iconRes = item.iconRes
        if (iconRes != null) {
            holder.binding.icon.setImageResource(iconRes)
        }

        val elevationColor: Int = when (item.indicatorState!!) {
            CoverStatus.Unavailable -> Color.parseColor("#EEEEEE")
            CoverStatus.Good -> Color.parseColor("#66BB6A")
            CoverStatus.Warning -> Color.parseColor("#EF5350")
        }
        holder.binding.indicatorCard.setCardBackgroundColor(elevationColor)
        if (item.data.degrees() != null) {
            // The arrow points 180 degrees away from the reported direction, wrapped by % 360. For
            // example, 270 gives 450 % 360 = 90.
            holder.binding.arrow.rotation =
                ((item.data.degrees()!! + 180).toFloat() % 360)
            holder.binding.direction.text = WindData.directionName(item.data.degrees())
            holder.binding.arrow.visibility = View.VISIBLE
            holder.binding.direction.visibility = View.VISIBLE
        } else {
            // The null branch hides the arrow but leaves the direction text showing
            // valueUnavailable. The other branch sets both views back to VISIBLE for recycled
            // holders.
            holder.binding.arrow.visibility = View.INVISIBLE
            holder.binding.direction.text = context.getString(StringRes.valueUnavailable)
        }
    }

    fun setOnItemClickListener(l: (WeatherDetail) -> Unit) {
        onItemClick = l
    }

    /**
     * The diff is computed synchronously against the old list. The new list is then stored as a
     * copy before the updates are dispatched, so the binds those updates trigger read the new
     * list. Later changes to the caller's list do not reach the adapter.
     */
    fun setItems(newItems: List<WeatherDetail>) {
        val oldItems = items
        val diff = DiffUtil.calculateDiff(ItemDiffCallback(oldItems, newItems))
        items = newItems.toList()
        diff.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * These codes must match the cases in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when (item) {
            is WeatherDetail.Sun -> 1
            is WeatherDetail.MeanWindDirection -> 2
            else -> 0
        }
    }

    /**
     * A holder of any other class is ignored. The three holder classes cover every view type that
     * onCreateViewHolder creates.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is TextItemHolder -> {
                bindTextItem(holder, position)
            }

            is ProgressItemHolder -> {
                bindProgressItem(holder, position)
            }

            is RatingItemHolder -> {
                bindRatingItem(holder, position)
            }
        }
    }

    /**
     * Any code other than 0, 1 or 2 goes to Unreachable.fail, which must not return because no
     * holder follows it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        when (viewType) {
            0 -> {
                val binding = TextItemBinding.inflate(inflater, parent, false)
                return TextItemHolder(binding)
            }

            1 -> {
                val binding = ProgressItemBinding.inflate(inflater, parent, false)
                return ProgressItemHolder(binding)
            }

            2 -> {
                val binding = RatingItemBinding.inflate(inflater, parent, false)
                return RatingItemHolder(binding)
            }

            else -> {
                Unreachable.fail("Unexpected view type.")
            }
        }
    }

    class TextItemHolder(val binding: TextItemBinding) : RecyclerView.ViewHolder(binding.root)

    class ProgressItemHolder(val binding: ProgressItemBinding) : RecyclerView.ViewHolder(binding.root)

    class RatingItemHolder(val binding: RatingItemBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Two items count as the same when they are the same WeatherDetail subclass, so a changed
     * value in a row type becomes a content change and a rebind instead of a remove plus insert.
     * Contents are compared with equals.
     */
    class ItemDiffCallback(
        private val oldItems: List<Any?>,
        private val newItems: List<Any?>
    ) : DiffUtil.Callback() {

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldItems[oldItemPosition]
            val newItem = newItems[newItemPosition]
            return oldItem!!.javaClass == newItem!!.javaClass
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }

        override fun getNewListSize(): Int {
            return newItems.size
        }

        override fun getOldListSize(): Int {
            return oldItems.size
        }
    }
}
