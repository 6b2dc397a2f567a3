/*
 * Writes the given temperature unit's name under the temperature-unit key in the sink.
 */
package unnamed

import com.welvefen.safesky.core.model.weather.TemperatureUnit

class TemperatureUnitWriter(private val unit: TemperatureUnit) {
    suspend operator fun invoke(sink: ParamsSink) {
        sink.put(PreferenceKeys.temperatureUnitKey(), unit.name)
    }
}
