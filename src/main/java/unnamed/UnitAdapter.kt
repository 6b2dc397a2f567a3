/*
 * Binds a list of threshold settings to rows, each with an optional switch, slider, unit toggle
 * group and tip. On every bind it resets listeners before restoring state, so a recycled row never
 * reports the values being restored to it. User changes reach the callback through
 * postOnAnimation, which runs them on the next frame. The value text updates live while dragging,
 * but the value is committed only when the touch ends. Switch changes also show or hide the slider
 * at once, outside the bind pass.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.slider.Slider
import com.welvefen.safesky.R
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.roundToInt

class UnitAdapter(internal val callback: LocationSource) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        val TAG = UnitAdapter::class.java.simpleName
    }

    /**
     * Read by onBindViewHolder and getItemCount; assigning a new list does not notify the adapter.
     */
    @Volatile
    var items: List<ThresholdItem> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemUnitBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Any other holder type is left as it is.
        if (holder !is ItemViewHolder) return

        val threshold = items[position]

        holder.binding.titleText.text = threshold.title()

        if (threshold.hasSwitch()) {
            // Removing the listener first keeps the restored isChecked from firing the previous
            // item's listener on a recycled view.
            holder.binding.switchButton.setOnCheckedChangeListener(null)
            holder.binding.switchButton.isChecked = threshold.isSwitchOn()
            holder.binding.switchButton.setOnCheckedChangeListener { buttonView, isChecked ->
                onSwitchChecked(holder, threshold, this@UnitAdapter, buttonView, isChecked)
            }
            holder.binding.switchButton.visibility = View.VISIBLE
        } else {
            holder.binding.switchButton.visibility = View.GONE
        }

        // In effect the slider shows when the item has one and either has no switch or the switch
        // was just set to checked.
        if (threshold.hasSlider() && (!threshold.hasSwitch() || holder.binding.switchButton.isChecked || !threshold.hasSwitch())) {
            // For example, value 12.345 with 1 decimal shows "12.3" followed by the unit label.
            holder.binding.valueText.text = formatValue(threshold.value(), threshold.decimals()) + " " + threshold.unitLabel()
            holder.binding.slider.visibility = View.VISIBLE
            holder.binding.valueText.visibility = View.VISIBLE
        } else {
            holder.binding.slider.visibility = View.GONE
            holder.binding.valueText.visibility = View.GONE
        }

        val slider = holder.binding.slider
        // Clearing first keeps old listeners from stacking and stops the range and value changes
        // below from reaching the previous item's callbacks.
        slider.clearOnChangeListeners()
        slider.clearOnSliderTouchListeners()
        // Range and step are set before the value, so the value is checked against this item's
        // bounds rather than the recycled ones.
        slider.valueFrom = threshold.minValue()
        slider.valueTo = threshold.maxValue()
        slider.stepSize = threshold.stepSize()
        slider.value = threshold.value()
        slider.setLabelFormatter {
            formatSliderLabel(this@UnitAdapter, threshold, it)
        }
        slider.addOnChangeListener { source, value, fromUser ->
            setSliderLabel(holder, this@UnitAdapter, threshold, source, value, fromUser)
        }
        slider.addOnSliderTouchListener(SliderListener(holder, threshold, this@UnitAdapter))
        if (threshold.hasUnitOptions()) {
            val mtbg = holder.binding.unitGroup.apply {
                visibility = View.VISIBLE
                // Old checked listeners are removed before check(), so restoring the selection
                // does not report a unit change.
                clearOnButtonCheckedListeners()
            }
            // The buttons are rebuilt only when the option list differs from the one they were built for.
            if (mtbg.tag != threshold.unitOptions()) {
                mtbg.removeAllViews()
                threshold.unitOptions().forEach { (key, value) ->
                    val btn = LayoutInflater.from(holder.itemView.context).inflate(
                        R.layout.item_material_btn,
                        holder.binding.unitGroup,
                        false
                    ) as MaterialButton
                    btn.text = when (value) {
                        SpeedUnit.KILOMETER -> "公里"
                        SpeedUnit.MILE -> "英里"
                        SpeedUnit.CELSIUS -> "℃"
                        SpeedUnit.FAHRENHEIT -> "℉"
                        SpeedUnit.M_S -> "m/s"
                        SpeedUnit.MPH -> "mph"
                        SpeedUnit.KNOTS -> "knots"
                        SpeedUnit.KM_H -> "km/h"
                        SpeedUnit.METER -> "米"
                        SpeedUnit.FEET -> "英尺"
                        else -> "-"
                    }
                    // Using the option key as the view id lets the checked listener map checkedId
                    // back to its unit.
                    btn.id = key
                    mtbg.addView(btn)
                }
                mtbg.tag = threshold.unitOptions()
            }
            // Stays 0 when no option matches the current unit; with duplicate matches the last one
            // wins.
            var initKey = 0
            threshold.unitOptions().forEach { (key, value) ->
                if (value == threshold.currentUnit()) initKey = key
            }
            mtbg.check(initKey)
            // Added after check(), so only later user selections reach the callback.
            mtbg.addOnButtonCheckedListener { _, checkedId, isChecked ->
                if (isChecked) {
                    // Ids with no matching option are ignored.
                    val checkedValue: SpeedUnit = threshold.unitOptions().find { it.first == checkedId }?.second ?: return@addOnButtonCheckedListener
                    holder.binding.root.postOnAnimation {
                        notifyUnitChanged(this, threshold, checkedValue)
                    }
                }
            }
        } else {
            holder.binding.unitGroup.visibility = View.GONE
        }

        if (threshold.hasTip()) {
            holder.binding.tipText.visibility = View.VISIBLE
            holder.binding.tipText.text = threshold.tip()
        } else {
            holder.binding.tipText.visibility = View.GONE
        }
    }

    override fun getItemCount() = items.size

    /**
     * Rounds to whole numbers when decimal is 0 or less, otherwise with HALF_UP at that scale. For
     * example, 2.5f with 0 gives "3", and 1.25f with 1 gives "1.3"; toPlainString avoids exponent
     * notation. A NaN value throws in either branch.
     */
    fun formatValue(value: Float, decimal: Int): String {
        if (decimal <= 0) {
            return value.roundToInt().toString()
        } else {
            return BigDecimal.valueOf(value.toDouble()).setScale(decimal, RoundingMode.HALF_UP).toPlainString()
        }
    }

    class ItemViewHolder(val binding: ItemUnitBinding) : RecyclerView.ViewHolder(binding.root)

    class SliderListener(
        private val holder: RecyclerView.ViewHolder,
        private val item: ThresholdItem,
        private val adapter: UnitAdapter
    ) : Slider.OnSliderTouchListener {
        override fun onStartTrackingTouch(slider: Slider) {
        }

        /**
         * The commit runs on the next frame; analytics run at once and record only non-integer
         * items.
         */
        override fun onStopTrackingTouch(slider: Slider) {
            (holder as ItemViewHolder).binding.root.postOnAnimation {
                commitSliderValue(item, adapter, slider)
            }

            if (!item.isIntValue()) {
                val threshold = slider.value
                WeatherAnalytics.trackThresholdSlider(item.key(), threshold)
            }
        }

        companion object {
            /**
             * Integer items send the rounded value without a key; others send the raw float with
             * item.key().
             */
            fun commitSliderValue(
                item: ThresholdItem,
                adapter: UnitAdapter,
                slider: Slider,
            ) {
                if (item.isIntValue()) {
                    adapter.callback.onIntValueChanged(slider.value.roundToInt())
                } else {
                    adapter.callback.onValueChanged(item.key(), slider.value)
                }
            }
        }
    }
}

/**
 * Slider labels show the number only, without the unit that valueText adds.
 */
fun formatSliderLabel(adapter: UnitAdapter, threshold: ThresholdItem, value: Float): String {
    return adapter.formatValue(value, threshold.decimals())
}

/**
 * Applies the slider visibility rule from onBindViewHolder at once, then defers the callback to
 * the next frame and records the toggle.
 */
private fun onSwitchChecked(
    holder: RecyclerView.ViewHolder,
    threshold: ThresholdItem,
    adapter: UnitAdapter,
    buttonView: CompoundButton,
    isChecked: Boolean
) {
    val holder = holder as UnitAdapter.ItemViewHolder
    holder.binding.root.postOnAnimation {
        notifySwitch(adapter, threshold, isChecked)
    }
    if (isChecked && threshold.hasSlider()) {
        holder.binding.slider.visibility = View.VISIBLE
        holder.binding.valueText.visibility = View.VISIBLE
    } else {
        holder.binding.slider.visibility = View.GONE
        holder.binding.valueText.visibility = View.GONE
    }
    WeatherAnalytics.trackThresholdSwitch(threshold.key(), isChecked)
}

internal fun notifySwitch(adapter: UnitAdapter, threshold: ThresholdItem, isChecked: Boolean) {
    adapter.callback.onSwitchChanged(threshold.key(), isChecked)
}

/**
 * Updates the value text on every slider change, from the user or from code, and never notifies
 * the callback.
 */
private fun setSliderLabel(
    holder: RecyclerView.ViewHolder,
    adapter: UnitAdapter,
    threshold: ThresholdItem,
    slider: Slider,
    value: Float,
    fromUser: Boolean
) {
    val holder = holder as UnitAdapter.ItemViewHolder
    holder.binding.valueText.text = adapter.formatValue(value, threshold.decimals()) + " " + threshold.unitLabel()
}

/**
 * Reports under unitKey(), not key(), so unit changes and value changes can use different keys.
 */
private fun notifyUnitChanged(adapter: UnitAdapter, threshold: ThresholdItem, checkedValue: SpeedUnit) {
    adapter.callback.onUnitChanged(threshold.unitKey(), checkedValue)
}
