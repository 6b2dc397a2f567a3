/*
 * Stores the chosen height unit's enum name under the weather height-unit key.
 */
package unnamed

import com.welvefen.safesky.core.model.weather.HeightUnit

class HeightUnitSender(private val unit: HeightUnit) {
    suspend fun send(sink: ParamSink) {
        sink.put(PreferenceKeys.WeatherParamKeys.heightUnit(), unit.name)
    }
}
