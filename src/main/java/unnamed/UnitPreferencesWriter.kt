/*
 * Copies the four unit choices of a UnitPreferences into MutablePreferences, each stored as its
 * name string under a WeatherParamKeys key.
 */
package unnamed

import androidx.datastore.preferences.core.MutablePreferences as ParamsSink
import com.welvefen.safesky.core.model.weather.UnitPreferences

/**
 * Implementing the suspend function type lets an instance be passed directly as a DataStore edit
 * transform.
 */
class UnitPreferencesWriter(private val preferences: UnitPreferences) : suspend (ParamsSink) -> Unit {
    override suspend operator fun invoke(sink: ParamsSink) {
        sink.set(PreferenceKeys.WeatherParamKeys.temperatureUnit(), preferences.temperatureUnit.name)
        sink.set(PreferenceKeys.WeatherParamKeys.windSpeedUnit(), preferences.windSpeedUnit.name)
        sink.set(PreferenceKeys.WeatherParamKeys.heightUnit(), preferences.heightUnit.name)
        sink.set(PreferenceKeys.WeatherParamKeys.visibilityUnit(), preferences.visibilityUnit.name)
    }
}
