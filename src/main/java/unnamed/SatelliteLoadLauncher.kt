/*
 * Counts visible satellites for one position, time and elevation mask by running one concurrent
 * fetch per navigation system enabled in the preferences, then awaiting them all. If any enabled
 * system yields null, the whole call yields null and nothing is cached. Otherwise the counts are
 * combined into one cached value, with disabled systems stored as zero. That value is put into the
 * view model's pending map under the given key. The map is cleared whenever it has reached 32
 * entries.
 */
package unnamed

import com.welvefen.safesky.core.model.weather.NavigationSystem
import com.welvefen.safesky.core.model.weather.SatellitePreferences
import kotlinx.coroutines.async
import kotlinx.coroutines.supervisorScope

class SatelliteLoadLauncher(
    private val settings: SatellitePreferences,
    private val weatherViewModel: WeatherViewModel,
    private val latitude: Double,
    private val longitude: Double,
    private val altitude: Double,
    private val time: Long,
    private val elevationMask: Double,
    private val cacheKey: String
) {
    /**
     * Under supervisorScope a failing fetch does not cancel its siblings, but its await rethrows,
     * so the exception leaves invoke.
     */
    suspend operator fun invoke(): CachedSatellite? = supervisorScope {
        // A disabled system gets no deferred, so its await below yields null through the safe
        // call.
        val gps = if (settings.includeGps) {
            async {
                weatherViewModel.weatherRepository.fetchWeatherAt(
                    NavigationSystem.GPS,
                    latitude,
                    longitude,
                    altitude,
                    time,
                    elevationMask
                )
            }
        } else null
        val beidou = if (settings.includeBeidou) {
            async {
                weatherViewModel.weatherRepository.fetchWeatherAt(
                    NavigationSystem.BEIDOU,
                    latitude,
                    longitude,
                    altitude,
                    time,
                    elevationMask
                )
            }
        } else null
        val galileo = if (settings.includeGalileo) {
            async {
                weatherViewModel.weatherRepository.fetchWeatherAt(
                    NavigationSystem.GALILEO,
                    latitude,
                    longitude,
                    altitude,
                    time,
                    elevationMask
                )
            }
        } else null
        val glonass = if (settings.includeGlonass) {
            async {
                weatherViewModel.weatherRepository.fetchWeatherAt(
                    NavigationSystem.GLONASS,
                    latitude,
                    longitude,
                    altitude,
                    time,
                    elevationMask
                )
            }
        } else null
        // Every fetch is started before any await, so they run concurrently and the await order
        // does not change the result.
        val gpsCount = gps?.await()
        val beidouCount = beidou?.await()
        val glonassCount = glonass?.await()
        val galileoCount = galileo?.await()
        // A null from a disabled system is expected, but a null from an enabled one fails the
        // call; for example, GPS enabled with a null count returns null.
        if ((settings.includeGps && gpsCount == null) ||
            (settings.includeBeidou && beidouCount == null) ||
            (settings.includeGlonass && glonassCount == null) ||
            (settings.includeGalileo && galileoCount == null)
        ) {
            return@supervisorScope null
        }
        // For example, if only GPS is enabled and it returns 9, the result is gps 9 and every
        // other count 0.
        val result = CachedSatellite(
            gps = gpsCount ?: 0,
            beidou = beidouCount ?: 0,
            glonass = glonassCount ?: 0,
            galileo = galileoCount ?: 0
        )
        // Locks the shared map itself, so launchers running at the same time cannot interleave the
        // size check, clear and insert.
        synchronized(weatherViewModel.pendingRequests) {
            // At 32 entries the whole map is emptied before inserting, so it never exceeds 32,
            // even when the key is already present.
            if (weatherViewModel.pendingRequests.size >= 32) {
                weatherViewModel.pendingRequests.clear()
            }
            weatherViewModel.pendingRequests[cacheKey] = result
        }
        result
    }
}
