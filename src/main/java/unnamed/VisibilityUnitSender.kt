/*
 * Stores the chosen visibility unit's enum name under the weather visibility-unit key.
 */
package unnamed

import com.welvefen.safesky.core.model.weather.VisibilityUnit

class VisibilityUnitSender(private val unit: VisibilityUnit) {
    suspend fun send(sink: ParamSink) {
        sink.put(PreferenceKeys.WeatherParamKeys.visibilityUnit(), unit.name)
    }
}
