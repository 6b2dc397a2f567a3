package unnamed

import com.welvefen.safesky.core.model.weather.ThresholdKey

/** What UnitAdapter reports from its rows (SymbolListAdapter and WeatherViewModel name the listener so): switch, slider value, unit choice and the height (int) slider. */
interface LocationSource {
    fun onSwitchChanged(key: ThresholdKey, value: Boolean)

    fun onValueChanged(key: ThresholdKey, value: Float)

    fun onUnitChanged(kind: ThresholdItem.UnitKind, unit: SpeedUnit)

    fun onIntValueChanged(value: Int)
}
