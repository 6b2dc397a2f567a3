package unnamed

import com.welvefen.safesky.core.model.weather.ThresholdKey

/**
 * One row of the weather settings: a threshold (switch and/or slider), a unit choice, or the height
 * choice. The rows are read through the accessor functions (UnitAdapter, WeatherHomeHeightMenu).
 */
data class ThresholdItem(
    val title: String = "",
    val key: ThresholdKey? = null,
    val toggleVisible: Boolean = false,
    val enabled: Boolean = false,
    val sliderEnabled: Boolean = false,
    val valueRangeStart: Float = 0f,
    val valueRangeEnd: Float = 1f,
    val stepSize: Float = 1f,
    val unit: String = "",
    val value: Float = 0f,
    val decimals: Int = 0,
    val unitKind: UnitKind? = null,
    val unitOptions: List<Pair<Int, SpeedUnit>> = emptyList(),
    val currentUnit: SpeedUnit? = null,
    val tip: String? = null,
    val isChoice: Boolean = false,
    val options: List<Int> = emptyList(),
    /** The height choice: membership (WeatherViewModel passes isVisible), read by the height menu as hasMembership(). */
    val choiceEnabled: Boolean = false,
    val selectedValue: Int = 0,
    val updatedAtMillis: Long = 0L
) {
    enum class UnitKind { WindSpeed, Height, Visibility, Temperature }

    fun title() = title
    fun key(): ThresholdKey = key!!
    fun hasSwitch() = toggleVisible
    fun isSwitchOn() = enabled
    fun hasSlider() = sliderEnabled
    fun minValue() = valueRangeStart
    fun maxValue() = valueRangeEnd
    fun stepSize() = stepSize
    fun value() = value
    fun decimals() = decimals
    fun unitLabel() = unit
    fun isIntValue() = isChoice
    fun hasUnitOptions() = unitKind != null
    fun unitKey(): UnitKind = unitKind!!
    fun unitOptions() = unitOptions
    fun currentUnit() = currentUnit
    fun hasTip() = tip != null
    fun tip() = tip
    fun meters() = selectedValue
    fun heights() = options
    fun hasMembership() = choiceEnabled
}
