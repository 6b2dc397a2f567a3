package unnamed

import android.app.Application
import androidx.datastore.preferences.core.edit
import com.welvefen.safesky.core.model.weather.SatellitePreferences
import com.welvefen.safesky.core.model.weather.UnitPreferences
import com.welvefen.safesky.core.model.weather.HeightUnit
import com.welvefen.safesky.core.model.weather.TemperatureUnit
import com.welvefen.safesky.core.model.weather.VisibilityUnit
import com.welvefen.safesky.core.model.weather.WindSpeedUnit
import kotlinx.coroutines.flow.first
import java.util.concurrent.atomic.AtomicLong

class WeatherRepository(
    private val application: Application,
    private val repository: WeatherCache,
    private val alertRepository: AlertRepository
) {

    companion object {
        private val TAG = WeatherRepository::class.java.simpleName
    }

    private var location: WeatherLocation? = null

    /**
     * Null until loading finishes; volatile so other threads see the new object once it is
     * assigned.
     */
    @Volatile private var unitPreferences: UnitPreferences? = null
    @Volatile private var satellitePreferences: SatellitePreferences? = null

    private val requestCounter = AtomicLong(0)

    data class WeatherLocation(val latitude: Double, val longitude: Double)

    // Reads the saved units; a missing or unknown value is replaced by the default, which is
    // also written back to the data store.
    private suspend fun loadUnitPreferences() {
        val dataStore = DataStoreHolder.get(application)
        // Takes one snapshot of the data store; the edits below do not change what this snapshot
        // holds.
        val prefs = DataStoreHolder.get(application).data.first()

        // Stored values are matched to enum names exactly and case-sensitively, so an entry whose
        // name no longer matches any constant is reset to the default and overwritten.
        val temperatureUnit = prefs[WeatherParamKeys.temperatureUnit()]
            ?.let { stored ->
                TemperatureUnit.entries.firstOrNull { it.name == stored }
                    ?: TemperatureUnit.CELSIUS.also { default ->
                        dataStore.edit { it[WeatherParamKeys.temperatureUnit()] = default.name }
                    }
            }
            ?: run {
                // A missing key is filled with the default so later reads find a stored value;
                // each unit may cause its own separate edit, up to four per call.
                dataStore.edit { it[WeatherParamKeys.temperatureUnit()] = TemperatureUnit.CELSIUS.name }
                TemperatureUnit.CELSIUS
            }

        val windUnit = prefs[WeatherParamKeys.windUnit()]
            ?.let { stored ->
                WindSpeedUnit.entries.firstOrNull { it.name == stored }
                    ?: WindSpeedUnit.M_S.also { default ->
                        dataStore.edit { it[WeatherParamKeys.windUnit()] = default.name }
                    }
            }
            ?: run {
                dataStore.edit { it[WeatherParamKeys.windUnit()] = WindSpeedUnit.M_S.name }
                WindSpeedUnit.M_S
            }

        val visibilityUnit = prefs[WeatherParamKeys.visibilityUnit()]
            ?.let { stored ->
                VisibilityUnit.entries.firstOrNull { it.name == stored }
                    ?: VisibilityUnit.KILOMETER.also { default ->
                        dataStore.edit { it[WeatherParamKeys.visibilityUnit()] = default.name }
                    }
            }
            ?: run {
                dataStore.edit { it[WeatherParamKeys.visibilityUnit()] = VisibilityUnit.KILOMETER.name }
                VisibilityUnit.KILOMETER
            }

        val heightUnit = prefs[WeatherParamKeys.heightUnit()]
            ?.let { stored ->
                HeightUnit.entries.firstOrNull { it.name == stored }
                    ?: HeightUnit.METER.also { default ->
                        dataStore.edit { it[WeatherParamKeys.heightUnit()] = default.name }
                    }
            }
            ?: run {
                dataStore.edit { it[WeatherParamKeys.heightUnit()] = HeightUnit.METER.name }
                HeightUnit.METER
            }

        // Published only after all four units are resolved, so readers see either null or a
        // complete set.
        unitPreferences = UnitPreferences(temperatureUnit, windUnit, visibilityUnit, heightUnit)
    }

}
