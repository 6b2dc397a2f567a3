package unnamed

import android.view.View

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import com.welvefen.safesky.core.model.weather.ParamsData
import com.welvefen.safesky.core.model.weather.ThresholdKey
import com.welvefen.safesky.core.model.weather.TemperatureUnit
import com.welvefen.safesky.core.model.weather.UnitPreferences
import com.welvefen.safesky.core.model.weather.VisibilityUnit
import com.welvefen.safesky.core.model.weather.WeatherKey
import com.welvefen.safesky.core.model.weather.WindSpeedUnit
import com.welvefen.safesky.core.model.weather.generatedTimeFor

import java.time.LocalDate
import java.time.ZoneId
import java.util.Locale
import java.util.concurrent.atomic.AtomicLong

import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// This file shows part 4 of the SatelliteWeatherViewModel class: the weather card builders,
// the threshold helpers, and the location and selection updates.
// Members used here and declared in other parts:
//   fun loadWeather(reason: ChangeReason, scope: CoroutineScope? = null): Job
//   fun defaultState(): SatelliteState
//   fun cancelAllJobs()
//   fun SatelliteState.isSelectionActive(): Boolean
//   fun buildSunTimesItem(paramsData: ParamsData): WeatherCard.Sun
//   fun buildTemperatureItem(paramsData: ParamsData): WeatherCard.Temperature
//   fun buildMeanWindDirectionCard(paramsData: ParamsData): WeatherCard.MeanWindDirection
//   fun buildWindGustCard(paramsData: ParamsData): WeatherCard.WindGust
//   fun buildWindSpeedCard(paramsData: ParamsData): WeatherCard.WindSpeed
//   fun buildCloudCoverCard(paramsData: ParamsData): WeatherCard.CloudCover
//   fun kpIndexCard(paramsData: ParamsData): WeatherCard.Kp
//   fun weatherSymbolCard(paramsData: ParamsData): WeatherCard.Overview
//   fun precipitationCard(paramsData: ParamsData): WeatherCard.Precipitation
//   fun buildSatelliteStatus(paramsData: ParamsData, satelliteCount: SatelliteSignals?, satelliteLoadState: LoadState): WeatherCard.SatelliteCount
class SatelliteWeatherViewModel(
    private val weatherRepository: SatelliteWeatherSource,
    private val savedStateHandle: SavedStateHandle,
    locationBarProvider: LocationBarProvider
) : ScopedViewModel() {

    /**
     * Reads savedStateHandle during construction, so restored values are available before any
     * reload.
     */
    private val initialState = restoreSelectedTime()

    private val selectionState = MutableValue(initialState)

    val selectionFlow: StateFlow<SatelliteState> = selectionState.flow

    val alertBanner = DroneMessageFlow()
    val bannerStateFlow = alertBanner.flow

    val loadingFlow: StateFlow<Boolean> = MutableStateFlow(false)
    private var fetchJob: Job? = null
    private var locationJob: Job? = null
    private var locationTask: LocationTask? = null
    private var lastResolvedLocation: Pair<*, *>? = null

    val historyFlow = ClickListener()

    private val locationState = MutableValue<GeoUpdateState?>(locationBarProvider.locationState(historyFlow))

    /**
     * Only PermissionDenied becomes an event; every other state maps to null. The flow starts on
     * first collection with null.
     */
    val eventFlow: StateFlow<WeatherUiEvent?> = locationState.flow.map {
        when (it) {
            GeoUpdateState.PermissionDenied -> WeatherUiEvent.PermissionDenied
            else -> null
        }
    }.stateIn(viewModelScope, SharingStarted.Lazily, null)

    private var activeJob: Job? = null
    private var currentSelection: SatelliteState? = null
    private var overrideHeight: Int? = null
    private var isActive: Boolean = false
    private var isStarted: Boolean = false

    private val requestCounter = AtomicLong(0L)
    private val cancelVersion = AtomicLong(0L)
    private var weatherJob: Job? = null
    private var lastUpdateMillis = 0L

    fun restoreHomeSelection(): Job {
        val current = selectionState.value
        val fallback = defaultState()
        selectionState.value = current.copy(
            selectedMidnightMillis = fallback.selectedMidnightMillis,
            timeOffset = fallback.timeOffset,
            satelliteLoadState = LoadState.Loading,
            showPage = if (currentSelection == null) {
                SatelliteState.ShowPage.LoadingPage
            } else {
                SatelliteState.ShowPage.SuccessPage
            }
        )
        return loadWeather(ChangeReason.RestoreHomeCurrentSelection)
    }

    fun getThreshold(key: ThresholdKey): Float {
        return weatherRepository.getThreshold(key)
    }

    // The stored date must be one of the next seven midnights and the offset a half-hour step within the day.
    fun restoreSelectedTime(): SatelliteState {
        val fallback = defaultState()
        val halfHourMillis = 1800000L
        // A missing date or offset falls back to the default state as a whole; one is never
        // restored without the other.
        val storedSelectedDate = savedStateHandle.get<Long>("weather_selected_date") ?: return fallback
        val storedTimeOffset = savedStateHandle.get<Long>("weather_time_offset") ?: return fallback

        // Midnight is taken in Asia/Shanghai whatever the device zone is, so the stored date must
        // have been saved against the same zone or the day-step check below rejects it.
        val todayMillis = LocalDate.now(ZoneId.of("Asia/Shanghai"))
            .atStartOfDay(ZoneId.of("Asia/Shanghai"))
            .toInstant()
            .toEpochMilli()
        // 518400000 ms is six days, so today's midnight plus six more gives seven accepted dates.
        val maxDateMillis = todayMillis + 518400000L

        // 86400000 ms is one day. 84600000 ms is 23.5 hours, the last half-hour step, so offsets
        // run 0, 1800000 … 84600000 (48 steps).
        return if (storedSelectedDate !in todayMillis..maxDateMillis ||
            (storedSelectedDate - todayMillis) % 86400000L != 0L ||
            storedTimeOffset !in 0L..84600000L ||
            storedTimeOffset % halfHourMillis != 0L
        ) {
            fallback
        } else {
            fallback.copy(
                selectedMidnightMillis = storedSelectedDate,
                timeOffset = storedTimeOffset
            )
        }
    }

    fun isThresholdEnabled(key: ThresholdKey): Boolean {
        return weatherRepository.isThresholdEnabled(key)
    }

    fun saveSettings(save: suspend () -> Unit): Job {
        return viewModelScope.launch {
            save()
        }
    }

    fun getUnitPreferences(): UnitPreferences {
        return weatherRepository.getUnitPreferences()
    }

    fun persistSelection() {
        val state = selectionState.value
        savedStateHandle["weather_selected_date"] = state.selectedMidnightMillis
        savedStateHandle["weather_time_offset"] = state.timeOffset
    }

    fun buildUviCard(paramsData: ParamsData): WeatherCard.Uvi {
        val key = ThresholdKey.UVI_UPPER_BOUND
        val threshold = weatherRepository.getThreshold(key)
        val maxUvi = paramsData.maxUvi
        // A disabled threshold or a missing reading shows Unavailable rather than a status.
        val status = if (weatherRepository.isThresholdEnabled(key) && maxUvi != null) {
            // A maximum equal to the threshold already counts as Warning.
            if (maxUvi < threshold) ConditionStatus.Good else ConditionStatus.Warning
        } else {
            ConditionStatus.Unavailable
        }
        return WeatherCard.Uvi(
            StampedValue(paramsData.maxUvi, generatedTimeFor(paramsData, WeatherKey.Uvi)),
            status = status
        )
    }

    // Full score at or above the lower bound, scaled down linearly below it.
    fun scoreAboveLowerBound(value: Float?, lowerBound: Float): Float {
        var score = 0f
        // Null, NaN, infinite and negative values all score 0.
        if (value != null && value.isFinite() && !(value < 0f)) {
            // This check runs before the division, so a lower bound of 0 or below never divides:
            // any accepted value already meets it.
            if (value >= lowerBound) {
                return 10f
            }
            // For example, a value of 3 with a lower bound of 5 gives 3 * 10 / 5 = 6.
            score = value.coerceAtLeast(0f) * 10f / lowerBound
        }
        return score
    }

    fun buildUviThresholds(): List<MeteoSetItem> {
        return arrayListOf(
            MeteoSetItem(
                title = "UVI上限阈值",
                threshold = ThresholdKey.UVI_UPPER_BOUND,
                isThreshold = true,
                isThresholdOn = isThresholdEnabled(ThresholdKey.UVI_UPPER_BOUND),
                isEditable = true,
                minValue = 0f,
                maxValue = 11f,
                divider = 1f,
                value = getThreshold(ThresholdKey.UVI_UPPER_BOUND),
                lastUpdateMillis = lastUpdateMillis
            )
        )
    }

    fun scoreWithinBounds(
        value: Float?,
        lowerBound: Float,
        upperBound: Float,
        trackLowerBound: Boolean,
        trackUpperBound: Boolean
    ): Float {
        if (value == null) {
            return 0f
        }
        // Both bounds are inclusive. With neither bound tracked the score is always 0.
        if (trackLowerBound && trackUpperBound) {
            return if (value in lowerBound..upperBound) 10f else 0f
        }
        if (trackLowerBound) {
            return if (value >= lowerBound) 10f else 0f
        }
        if (trackUpperBound && value <= upperBound) {
            return 10f
        }
        return 0f
    }

    fun buildVisibilityCard(paramsData: ParamsData): WeatherCard.Visibility {
        val key = ThresholdKey.VISIBILITY_LOWER_BOUND
        val threshold = weatherRepository.getThreshold(key)
        val visibility = paramsData.visibility
        val status = if (weatherRepository.isThresholdEnabled(key) && visibility != null) {
            // Visibility exactly at the threshold counts as Good, and the comparison uses the raw
            // kilometre value.
            if (visibility < threshold) ConditionStatus.Warning else ConditionStatus.Good
        } else {
            ConditionStatus.Unavailable
        }
        val preferences = getUnitPreferences()
        val displayVisibility = when (preferences.visibilityUnit) {
            VisibilityUnit.KILOMETER -> paramsData.visibility
            VisibilityUnit.MILE -> paramsData.visibility?.let { kmToMiles(it) }
        }
        val unitLabel = when (preferences.visibilityUnit) {
            VisibilityUnit.KILOMETER -> "公里"
            VisibilityUnit.MILE -> "英里"
        }
        return WeatherCard.Visibility(
            VisibilityReading(
                displayVisibility,
                paramsData.visibility,
                unitLabel,
                generatedTimeFor(paramsData, WeatherKey.Visibility)
            ),
            status = status
        )
    }

    // Full score at zero, scaled down linearly to nothing at the upper bound.
    fun scoreBelowUpperBound(value: Float?, upperBound: Float): Float {
        // An upper bound of 0 or below scores 0 rather than dividing by it. A value at or above
        // the bound also scores 0.
        return if (value != null && !(upperBound <= 0f) && !(value >= upperBound)) {
            (upperBound - value.coerceAtLeast(0f)) * 10f / upperBound
        } else {
            0f
        }
    }

    fun buildVisibilityThresholds(unitPreferences: UnitPreferences): List<MeteoSetItem> {
        val maxThreshold = when (unitPreferences.visibilityUnit) {
            // The slider tops out at 16 km. In miles it uses the converted value rounded to a
            // whole number.
            VisibilityUnit.KILOMETER -> 16f
            VisibilityUnit.MILE -> kmToMiles(16f).roundToInt().toFloat()
        }
        // The stored threshold is in kilometres. It is shown converted and rounded to whole
        // display units.
        val value = getThreshold(ThresholdKey.VISIBILITY_LOWER_BOUND)
        val visibilityValue = when (unitPreferences.visibilityUnit) {
            VisibilityUnit.KILOMETER -> value.roundToInt()
            VisibilityUnit.MILE -> kmToMiles(value).roundToInt()
        }.toFloat()
        val visibilityUnitSymbol = when (unitPreferences.visibilityUnit) {
            VisibilityUnit.KILOMETER -> "km"
            VisibilityUnit.MILE -> "mi"
        }
        // View ids are generated again on every call, so the ids differ between builds of this
        // list.
        val options = arrayListOf(
            View.generateViewId() to SpeedUnitOption.KILOMETER,
            View.generateViewId() to SpeedUnitOption.MILE
        )
        val selectedOption = when (getUnitPreferences().visibilityUnit) {
            VisibilityUnit.KILOMETER -> SpeedUnitOption.KILOMETER
            VisibilityUnit.MILE -> SpeedUnitOption.MILE
        }
        return arrayListOf(
            MeteoSetItem(
                title = "最低能见度阈值",
                threshold = ThresholdKey.VISIBILITY_LOWER_BOUND,
                isThreshold = true,
                isThresholdOn = isThresholdEnabled(ThresholdKey.VISIBILITY_LOWER_BOUND),
                isEditable = true,
                minValue = 0f,
                maxValue = maxThreshold,
                divider = 1f,
                unit = visibilityUnitSymbol,
                value = visibilityValue,
                lastUpdateMillis = lastUpdateMillis
            ),
            MeteoSetItem(
                title = "能见度单位",
                unitOption = MeteoSetItem.UnitKind.Visibility,
                isEditable = false,
                isUnitSelector = true,
                options = options,
                selectedOption = selectedOption,
                lastUpdateMillis = lastUpdateMillis
            )
        )
    }

    fun selectDate(dateUtcTimeInMillis: Long): Job? {
        val current = selectionState.value
        // Picking the date already selected returns null and starts no reload.
        if (current.selectedMidnightMillis == dateUtcTimeInMillis) {
            return null
        }

        selectionState.value = current.copy(
            selectedMidnightMillis = dateUtcTimeInMillis,
            satelliteLoadState = LoadState.Loading
        )
        return loadWeather(ChangeReason.SelectionChanged)
    }

    fun buildCards(
        data: ParamsData,
        satelliteCount: SatelliteSignals?,
        satelliteLoadState: LoadState
    ): List<WeatherCard> {
        return arrayListOf(
            weatherSymbolCard(data),
            buildSunTimesItem(data),
            buildVisibilityCard(data),
            buildUviCard(data),
            buildTemperatureItem(data),
            buildWindSpeedCard(data),
            buildWindGustCard(data),
            buildMeanWindDirectionCard(data),
            precipitationCard(data),
            buildCloudCoverCard(data),
            buildSatelliteStatus(data, satelliteCount, satelliteLoadState),
            kpIndexCard(data)
        )
    }

    suspend fun updateThreshold(key: ThresholdKey, newThreshold: Float) {
        // Cards read their thresholds from the repository, so they are rebuilt after saving to
        // pick up the new value.
        weatherRepository.saveThreshold(key, newThreshold)
        val value = selectionState.value
        selectionState.value = value.copy(
            cards = buildCards(value.data, value.satelliteCount, value.satelliteLoadState)
        )
    }

    suspend fun setThresholdEnabled(key: ThresholdKey, enabled: Boolean) {
        // The enabled flag is written off the main thread. Cards are not rebuilt here.
        withContext(Dispatchers.IO) {
            weatherRepository.saveThresholdEnabled(key, enabled)
        }
    }

    // Street-level name with its area first, else the first known region name.
    fun PlaceAddress.toDisplayName(): String {
        // Example: township "A" and street "B" give "A B". The place name wins over the street
        // name when both are present.
        val detail = listOf(placeName, streetName).firstOrNull { !it.isNullOrBlank() }
        val area = townshipName ?: districtName ?: cityName
        val joined = listOfNotNull(area, detail).joinToString(" ")
        if (joined.isNotBlank()) {
            return joined
        }
        // Reached only when both the area and the detail are missing or blank. Returns "" when no
        // name is known at all.
        return listOf(cityName, districtName, countryName, provinceName)
            .firstOrNull { !it.isNullOrBlank() } ?: ""
    }

    fun SatelliteSignals?.toLoadState(): LoadState {
        if (this == null) {
            return LoadState.Unavailable
        }
        return LoadState.Available
    }

    // Converts a slider value in the user's units back to the stored base unit.
    fun toBaseUnit(key: ThresholdKey, displayValue: Float, preferences: UnitPreferences): Float {
        // Thresholds are stored in °C, km and m/s. Keys that have no slider throw.
        return when (key) {
            ThresholdKey.TEMP_UPPER_BOUND, ThresholdKey.TEMP_LOWER_BOUND ->
                if (preferences.temperatureUnit == TemperatureUnit.FAHRENHEIT) {
                    fahrenheitToCelsius(displayValue)
                } else {
                    displayValue
                }
            ThresholdKey.VISIBILITY_LOWER_BOUND ->
                if (preferences.visibilityUnit == VisibilityUnit.MILE) {
                    milesToKm(displayValue)
                } else {
                    displayValue
                }
            ThresholdKey.MEAN_WIND_SPEED_UPPER_BOUND, ThresholdKey.WIND_GUST_UPPER_BOUND ->
                when (preferences.windSpeedUnit) {
                    WindSpeedUnit.M_S -> displayValue
                    WindSpeedUnit.KM_H -> kmhToMs(displayValue)
                    WindSpeedUnit.MPH -> mphToMs(displayValue)
                    WindSpeedUnit.KNOTS -> knotsToMs(displayValue)
                }
            ThresholdKey.UVI_UPPER_BOUND,
            ThresholdKey.PRECIP_PROB_UPPER_BOUND,
            ThresholdKey.CLOUD_COVER_UPPER_BOUND,
            ThresholdKey.SATELLITE_COUNT_LOWER_BOUND,
            ThresholdKey.KP_UPPER_BOUND -> displayValue
            else -> throw IllegalArgumentException("$key 不是可滑动设置的天气阈值。")
        }
    }

    fun updateLocation(latitude: Double?, longitude: Double?): Boolean {
        if (latitude != null && isValidLatitude(latitude) && longitude != null && isValidLongitude(longitude)) {
            // Rounded to six decimals so that the same position always compares equal.
            val roundedLatitude = String.format(Locale.US, "%.6f", latitude).toDouble()
            val roundedLongitude = String.format(Locale.US, "%.6f", longitude).toDouble()
            // The position is saved even when it has not changed. Only the reload is skipped.
            weatherRepository.saveLocation(roundedLatitude, roundedLongitude)
            val value = selectionState.value
            if (value.latitude == roundedLatitude && value.longitude == roundedLongitude) {
                return false
            }
            // Every running job and cached result is dropped before the new position takes effect,
            // so nothing from the old location can land in the new state.
            fetchJob?.cancel()
            cancelAllJobs()
            lastResolvedLocation = null
            activeJob?.cancel()
            weatherJob?.cancel()
            // Both counters advance so that anything holding the previous values can see it has
            // been superseded.
            requestCounter.incrementAndGet()
            cancelVersion.incrementAndGet()
            currentSelection = null
            overrideHeight = null
            locationState.value = null
            // An active selection resets to the default time. Otherwise the time restored at
            // start-up is kept.
            val base = if (value.isSelectionActive()) defaultState() else initialState
            selectionState.value = base.copy(
                latitude = roundedLatitude,
                longitude = roundedLongitude,
                showPage = SatelliteState.ShowPage.LoadingPage
            )
            // Saved right away so that a later restore matches the new state.
            persistSelection()
            return true
        }
        // Missing or out-of-range coordinates clear the stored location. This path also cancels
        // the location lookup, unlike the valid path.
        fetchJob?.cancel()
        cancelAllJobs()
        locationJob?.cancel()
        locationTask = null
        weatherRepository.clearLocation()
        lastResolvedLocation = null
        activeJob?.cancel()
        weatherJob?.cancel()
        requestCounter.incrementAndGet()
        cancelVersion.incrementAndGet()
        currentSelection = null
        overrideHeight = null
        locationState.value = null
        // Returns false here as well, so callers cannot tell a cleared location from an unchanged
        // one by the result alone.
        selectionState.value = defaultState().copy(showPage = SatelliteState.ShowPage.NoLocationPage)
        return false
    }

    companion object
}
