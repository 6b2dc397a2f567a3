package unnamed

import androidx.lifecycle.viewModelScope
import com.welvefen.safesky.core.model.weather.SatellitePreferences
import com.welvefen.safesky.core.model.weather.ThresholdKey
import com.welvefen.safesky.core.model.weather.WeatherHeight
import com.welvefen.safesky.core.model.weather.WeatherParameterSets
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class WeatherViewModel @Inject constructor(
    private val weatherRepository: WeatherRepository,
    private val dataSource: AppSessionRepository,
    private val requestTracker: SettingsStore
) : BaseViewModel() {

    // Forecast data from the repository
    private val forecastData = weatherRepository.forecastData

    // Cards with threshold items - use MutableStateFlow for reactive updates
    private val cardsState = MutableStateFlow<List<WeatherCard>>(emptyList())
    val cardSections: StateFlow<List<WeatherCard>> = cardsState
    /**
     * Read through to the repository on every access, never cached here.
     */
    val satellitePreferences: SatellitePreferences get() = weatherRepository.satellitePreferences

    private var selectionJob: Job? = null
    private var fetchJob: Job? = null
    private var currentJob: Job? = null
    private var activeJob: Job? = null

    private var isLoading: Boolean = false

    /**
     * Stamped on every threshold item; stays 0 until assigned.
     */
    private var lastUpdateMillis: Long = 0L

    private fun launchLoad(): Job {
        // Callers share a running load instead of starting a second one, so repeated triggers
        // cannot run refreshes in parallel.
        if (activeJob?.isActive == true) return activeJob!!
        if (currentJob?.isActive == true) return currentJob!!
        val job = viewModelScope.launch {
            try {
                weatherRepository.refreshWeather()

                val snapshot = selectionState.value
                // Stops here when checkSelection rejects the snapshot; no fetch runs.
                if (!checkSelection(snapshot)) return@launch

                val latest = SelectionFactory.copyState(snapshot)
                // A change in the selected day or time offset calls for a full reload instead of
                // the height-based fetches below.
                val changed =
                    latest.selectedMidnightMillis != snapshot.selectedMidnightMillis ||
                    latest.timeOffset != snapshot.timeOffset
                // Publishes the copied state before branching, so both paths see it.
                selectionState.value = latest

                if (changed) {
                    // Joining keeps this job active until the reload ends, so anyone joining the
                    // returned job waits for the whole sequence.
                    loadWeather(RefreshReason.InitialLoad).join()
                    return@launch
                }

                updateSelectionHeight(latest, currentHeight)
                // When isLoading is true the extended field set is requested (home plus
                // additional); otherwise only home fields.
                val fields = if (isLoading) {
                    WeatherParameterSets.home + WeatherParameterSets.additional
                } else {
                    WeatherParameterSets.home
                }
                // A false result from fetchForecast ends the load without the second fetch or the
                // reload.
                if (!weatherRepository.fetchForecast(
                        latitude = snapshot.latitude,
                        longitude = snapshot.longitude,
                        heightMeters = currentHeight,
                        selectedFields = fields
                    )
                ) return@launch

                // Wait for a running selection job before fetching again
                selectionJob?.takeIf { it.isActive }?.join()
                // Recomputed after the join because isLoading may have changed while waiting.
                val fieldsAfter = if (isLoading) {
                    WeatherParameterSets.home + WeatherParameterSets.additional
                } else {
                    WeatherParameterSets.home
                }
                if (!weatherRepository.fetchForecast(
                        latitude = snapshot.latitude,
                        longitude = snapshot.longitude,
                        heightMeters = currentHeight,
                        selectedFields = fieldsAfter
                    )
                ) return@launch

                loadWeather(RefreshReason.InitialLoad).join()
            } catch (error: CancellationException) {
                // Cancellation is rethrown so the coroutine really stops; the catch below would
                // otherwise swallow it and hide it from the scope.
                throw error
            } catch (error: Exception) {
                // Other failures end the load silently
            }
        }
        // Kept so later calls reuse this job while it is still active.
        currentJob = job
        return job
    }

    /**
     * Cutoff angle has no toggle and is always enabled; its slider of 5 to 30 in steps of 5 gives
     * six positions: 5, 10, 15, 20, 25, 30. The satellite count slider of 0 to 20 in steps of 1
     * gives 21 values. Constellation rows are toggles only.
     */
    private fun buildSatelliteThresholds(): List<ThresholdItem> {
        // Read once so every row comes from the same preferences object.
        val prefs = satellitePreferences
        return arrayListOf(
            ThresholdItem(
                title = "最少卫星数阈值",
                key = ThresholdKey.SATELLITE_COUNT_LOWER_BOUND,
                toggleVisible = true,
                enabled = isThresholdEnabled(ThresholdKey.SATELLITE_COUNT_LOWER_BOUND),
                sliderEnabled = true,
                valueRangeStart = 0f,
                valueRangeEnd = 20f,
                stepSize = 1f,
                value = getThreshold(ThresholdKey.SATELLITE_COUNT_LOWER_BOUND),
                updatedAtMillis = lastUpdateMillis
            ),
            ThresholdItem(
                title = "截止高度角",
                key = ThresholdKey.SATELLITE_CUTOFF_ANGLE,
                toggleVisible = false,
                enabled = true,
                sliderEnabled = true,
                valueRangeStart = 5f,
                valueRangeEnd = 30f,
                stepSize = 5f,
                unit = "°",
                value = prefs.cutoffAngle,
                updatedAtMillis = lastUpdateMillis
            ),
            ThresholdItem(
                title = "包括 GPS卫星",
                key = ThresholdKey.INCLUDE_GPS,
                toggleVisible = true,
                enabled = prefs.includeGps,
                sliderEnabled = false,
                updatedAtMillis = lastUpdateMillis
            ),
            ThresholdItem(
                title = "包括 北斗卫星",
                key = ThresholdKey.INCLUDE_BEIDOU,
                toggleVisible = true,
                enabled = prefs.includeBeidou,
                sliderEnabled = false,
                updatedAtMillis = lastUpdateMillis
            ),
            ThresholdItem(
                title = "包括 Galileo卫星",
                key = ThresholdKey.INCLUDE_GALILEO,
                toggleVisible = true,
                enabled = prefs.includeGalileo,
                sliderEnabled = false,
                updatedAtMillis = lastUpdateMillis
            ),
            ThresholdItem(
                title = "包括 Glonass卫星",
                key = ThresholdKey.INCLUDE_GLONASS,
                toggleVisible = true,
                enabled = prefs.includeGlonass,
                sliderEnabled = false,
                updatedAtMillis = lastUpdateMillis
            )
        )
    }

    private fun publishCards() {
        // Read once and passed to every builder that takes unit preferences, so those cards use
        // the same units.
        val prefs = unitPreferences
        // Replaces the whole list in one assignment, so collectors get a complete set of cards at
        // once.
        cardsState.value = listOf(
            WeatherCard(
                title = "天气数据请求高度",
                imageResId = ResourceKeys.heightTitle,
                thresholds = listOf(
                    ThresholdItem(
                        title = WeatherHeight.fromPreference(resolvedHeightMeters).displayName,
                        isChoice = true,
                        options = WeatherHeight.entries.map { it.meters },
                        choiceEnabled = isLoading,
                        selectedValue = resolvedHeightMeters,
                        updatedAtMillis = lastUpdateMillis
                    )
                )
            ),
            WeatherCard(
                title = "能见度",
                imageResId = ColorRes.visibility,
                thresholds = buildVisibilityThresholds(prefs)
            ),
            WeatherCard(
                title = "UVI",
                imageResId = ColorRes.uvi,
                thresholds = buildUviThresholds()
            ),
            WeatherCard(
                title = "温度",
                imageResId = ColorRes.temperature,
                thresholds = buildThresholdItems(prefs)
            ),
            WeatherCard(
                title = "风",
                imageResId = ColorRes.wind,
                thresholds = listOf(
                    windSpeedThresholdItems(prefs).first(),
                    windGustThresholdItems(prefs).first(),
                    windSpeedThresholdItems(prefs).last()
                )
            ),
            WeatherCard(
                title = "降水",
                imageResId = ColorRes.precipitation,
                thresholds = thresholdItems
            ),
            WeatherCard(
                title = "云",
                imageResId = ColorRes.cloud,
                thresholds = createThresholdSettings()
            ),
            WeatherCard(
                title = "卫星",
                imageResId = ColorRes.satellite,
                thresholds = buildSatelliteThresholds()
            ),
            WeatherCard(
                title = "Kp指数",
                imageResId = ColorRes.kp,
                thresholds = kpThresholdItems()
            )
        )
    }

}
