package unnamed

import com.welvefen.safesky.core.model.weather.UnitPreferences

/**
 * Each unit is stored as its enum constant name, so renaming a constant changes the persisted
 * value.
 */
class UnitPreferencesWriter(private val preferences: UnitPreferences) {
    suspend operator fun invoke(sink: ParamsSink) {
        sink.put(PreferenceKeys.temperatureUnitKey(), preferences.temperatureUnit.name)
        sink.put(PreferenceKeys.windSpeedUnitKey(), preferences.windSpeedUnit.name)
        sink.put(PreferenceKeys.heightUnitKey(), preferences.heightUnit.name)
        sink.put(PreferenceKeys.visibilityUnitKey(), preferences.visibilityUnit.name)
    }
}
