/*
 * Writes the given wind speed unit's name under the wind-speed-unit key in the sink.
 */
package unnamed

import com.welvefen.safesky.core.model.weather.WindSpeedUnit

class WindSpeedUnitWriter(private val unit: WindSpeedUnit) {
    suspend operator fun invoke(sink: ParamsSink) {
        sink.put(PreferenceKeys.windSpeedUnitKey(), unit.name)
    }
}
