/*
 * Keeps the state behind a satellite-and-weather screen: a selected day and half-hour offset, a
 * location, and a list of weather cards built from ParamsData. The day and offset are restored
 * from SavedStateHandle when the object is built, and persistSelection writes them back. Card
 * builders compare readings with thresholds read from weatherRepository to pick a ConditionStatus.
 * The update*Card methods turn one card into detail rows and push them into weatherCardState. Date
 * and home-selection changes write a new SatelliteState into selectionState before calling
 * loadWeather. Location changes first cancel pending jobs and bump two counters.
 */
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
import android.app.Application
import java.util.Objects
import kotlinx.coroutines.flow.update
import unnamed.DetailItem.KeyValueItem
import unnamed.DetailItem.ListSectionItem
import unnamed.DetailItem.NestedCardItem
import unnamed.DetailItem.PlaceholderItem
import unnamed.DetailItem.TextItem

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
    locationBarProvider: LocationBarProvider,
    val application: Application,
    val dataSource: AppRepository,
) : ScopedViewModel() {
    /**
     * Starts as false, but it is typed Any, so the compiler does not hold it to booleans.
     */
    val bannerDismissedState: MutableStateFlow<Any> = MutableStateFlow(false)
    /**
     * Each update*Card method replaces this whole value with a fresh CardState. Nothing from the
     * previous card carries over.
     */
    val weatherCardState: MutableStateFlow<CardState> = MutableStateFlow(CardState())
    /**
     * cancelAllJobs empties this map and cancels every job that was in it.
     */
    val activeJobs: MutableMap<Any, Job> = mutableMapOf()

    /**
     * Built while the object is being constructed, from the saved day and offset. updateLocation
     * reuses it as the base state when no selection is active.
     */
    private val initialState = restoreSelectedTime()

    /**
     * The only holder of the screen state. Every change in this code replaces its value with a
     * copy, so collectors of selectionFlow see each step.
     */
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

    /**
     * Seeded from locationBarProvider with historyFlow. updateLocation clears it to null on every
     * call, whatever the input.
     */
    private val locationState = MutableValue<GeoUpdateState?>(locationBarProvider.locationState(historyFlow))

    /**
     * Only PermissionDenied turns into an event; every other state, including null, maps to null.
     * The mapping is shared lazily in viewModelScope, so it starts with the first collector and
     * reports null until then.
     */
    val eventFlow: StateFlow<WeatherUiEvent?> = locationState.flow.map {
        when (it) {
            GeoUpdateState.PermissionDenied -> WeatherUiEvent.PermissionDenied
            else -> null
        }
    }.stateIn(viewModelScope, SharingStarted.Lazily, null)

    private var activeJob: Job? = null
    /**
     * restoreHomeSelection reads this to choose its page: null means LoadingPage, anything else
     * means SuccessPage. Both updateLocation branches reset it to null.
     */
    private var currentSelection: SatelliteState? = null
    private var overrideHeight: Int? = null
    private var isActive: Boolean = false
    private var isStarted: Boolean = false

    /**
     * Both counters are incremented on every updateLocation call that changes or clears the
     * location. This happens after the in-flight jobs have been cancelled.
     */
    private val requestCounter = AtomicLong(0L)
    private val cancelVersion = AtomicLong(0L)
    private var weatherJob: Job? = null
    /**
     * Copied into each MeteoSetItem built here.
     */
    private var lastUpdateMillis = 0L

    /**
     * Resets the day and offset to the defaults but keeps the location, data and cards already in
     * the state. It marks the satellite load as Loading and returns the Job from loadWeather.
     */
    fun restoreHomeSelection(): Job {
        val current = selectionState.value
        val fallback = defaultState()
        // The new state is written before loadWeather runs, so the load starts from the default
        // day and offset.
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
        // 1,800,000 ms is 30 minutes. The offset must be a whole number of these steps.
        val halfHourMillis = 1800000L
        // If either key is missing, both stored values are ignored and the default state is used.
        val storedSelectedDate = savedStateHandle.get<Long>("weather_selected_date") ?: return fallback
        val storedTimeOffset = savedStateHandle.get<Long>("weather_time_offset") ?: return fallback

        // Midnight today in the Asia/Shanghai zone, in epoch milliseconds. Stored dates are
        // accepted only when they are whole days after this instant, so they must have been made
        // in the same zone.
        val todayMillis = LocalDate.now(ZoneId.of("Asia/Shanghai"))
            .atStartOfDay(ZoneId.of("Asia/Shanghai"))
            .toInstant()
            .toEpochMilli()
        // 518,400,000 ms is six days, so today plus six more days gives seven allowed midnights.
        // For example, today + 172,800,000 (two days) passes, while today + 129,600,000 (a day and
        // a half) fails the modulo check.
        val maxDateMillis = todayMillis + 518400000L

        // 84,600,000 ms is 23.5 hours, the last half-hour step before the next midnight. An offset
        // of 45,000,000 (12.5 h) passes, but 45,600,000 leaves a remainder of 600,000 and fails.
        return if (storedSelectedDate !in todayMillis..maxDateMillis ||
            (storedSelectedDate - todayMillis) % 86400000L != 0L ||
            storedTimeOffset !in 0L..84600000L ||
            storedTimeOffset % halfHourMillis != 0L
        ) {
            // If either value fails, both are dropped; the saved date is never kept without its
            // offset.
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

    /**
     * The block runs in viewModelScope, so it is cancelled along with the ViewModel. The returned
     * Job lets callers wait for the save.
     */
    fun saveSettings(save: suspend () -> Unit): Job {
        return viewModelScope.launch {
            save()
        }
    }

    fun getUnitPreferences(): UnitPreferences {
        return weatherRepository.getUnitPreferences()
    }

    /**
     * Writes the same two keys that restoreSelectedTime reads. No checks happen here, because the
     * values are validated when they are restored.
     */
    fun persistSelection() {
        val state = selectionState.value
        savedStateHandle["weather_selected_date"] = state.selectedMidnightMillis
        savedStateHandle["weather_time_offset"] = state.timeOffset
    }

    /**
     * Status is Good only when the value is strictly below the threshold. With a threshold of 6, a
     * reading of 5.9 is Good and a reading of 6 is a Warning. If the threshold is disabled or
     * maxUvi is null, the status is Unavailable.
     */
    fun buildUviCard(paramsData: ParamsData): WeatherCard.Uvi {
        val key = ThresholdKey.UVI_UPPER_BOUND
        val threshold = weatherRepository.getThreshold(key)
        val maxUvi = paramsData.maxUvi
        val status = if (weatherRepository.isThresholdEnabled(key) && maxUvi != null) {
            if (maxUvi < threshold) ConditionStatus.Good else ConditionStatus.Warning
        } else {
            ConditionStatus.Unavailable
        }
        // The raw maxUvi goes into the card unchanged, stamped with the generated time for
        // WeatherKey.Uvi.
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
            // This test runs before the division, so a lowerBound of 0 returns 10 for any
            // non-negative value and never divides by zero.
            if (value >= lowerBound) {
                return 10f
            }
            // Example: with lowerBound 5 and value 2, the score is 2 × 10 / 5 = 4.
            score = value.coerceAtLeast(0f) * 10f / lowerBound
        }
        return score
    }

    /**
     * A single slider from 0 to 11 in steps of 1. Its value is the stored threshold, shown without
     * conversion because UVI has no display unit (toBaseUnit also passes it straight through).
     */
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

    /**
     * Scores all or nothing: 10 inside the accepted range and 0 outside it, with no scaling in
     * between.
     */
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
        if (trackLowerBound && trackUpperBound) {
            // Both ends are inclusive. Example: bounds -5 and 35 with value 20 give 10, and value
            // 36 gives 0. If lowerBound is above upperBound, the range is empty and every value
            // scores 0.
            return if (value in lowerBound..upperBound) 10f else 0f
        }
        if (trackLowerBound) {
            return if (value >= lowerBound) 10f else 0f
        }
        if (trackUpperBound && value <= upperBound) {
            return 10f
        }
        // This is also the result when neither bound is tracked.
        return 0f
    }

    /**
     * The status is worked out on the raw visibility in the stored unit, before any conversion for
     * display. The reading keeps both the converted value and the raw value.
     */
    fun buildVisibilityCard(paramsData: ParamsData): WeatherCard.Visibility {
        val key = ThresholdKey.VISIBILITY_LOWER_BOUND
        val threshold = weatherRepository.getThreshold(key)
        val visibility = paramsData.visibility
        val status = if (weatherRepository.isThresholdEnabled(key) && visibility != null) {
            // The opposite of the UVI rule: a Warning only when the value is strictly below the
            // threshold. With a threshold of 5, a reading of 4.9 is a Warning and a reading of 5
            // is Good.
            if (visibility < threshold) ConditionStatus.Warning else ConditionStatus.Good
        } else {
            ConditionStatus.Unavailable
        }
        // Preferences are read once, so the displayed value and its unit label always agree.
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
        // An upperBound of 0 or less scores 0, which avoids dividing by zero. A value at or above
        // the bound also scores 0. Negative values are clamped to 0 and so get the full 10.
        return if (value != null && !(upperBound <= 0f) && !(value >= upperBound)) {
            (upperBound - value.coerceAtLeast(0f)) * 10f / upperBound
        } else {
            0f
        }
    }

    /**
     * Builds a slider for the minimum visibility and a selector for the visibility unit. The
     * slider's maximum and value are shown in the unit from the argument, rounded to whole units.
     */
    fun buildVisibilityThresholds(unitPreferences: UnitPreferences): List<MeteoSetItem> {
        val maxThreshold = when (unitPreferences.visibilityUnit) {
            VisibilityUnit.KILOMETER -> 16f
            // The miles maximum is the converted 16 km, rounded to a whole number so it lines up
            // with the slider step of 1.
            VisibilityUnit.MILE -> kmToMiles(16f).roundToInt().toFloat()
        }
        val value = getThreshold(ThresholdKey.VISIBILITY_LOWER_BOUND)
        val visibilityValue = when (unitPreferences.visibilityUnit) {
            // The stored threshold is rounded to a whole unit for display. A fractional stored
            // value therefore shows as its nearest integer on the slider.
            VisibilityUnit.KILOMETER -> value.roundToInt()
            VisibilityUnit.MILE -> kmToMiles(value).roundToInt()
        }.toFloat()
        val visibilityUnitSymbol = when (unitPreferences.visibilityUnit) {
            VisibilityUnit.KILOMETER -> "km"
            VisibilityUnit.MILE -> "mi"
        }
        // View.generateViewId hands out new ids on every call, so each rebuild of this list gets
        // different option ids.
        val options = arrayListOf(
            View.generateViewId() to SpeedUnitOption.KILOMETER,
            View.generateViewId() to SpeedUnitOption.MILE
        )
        // The selected option comes from the repository's current preferences, not from the
        // unitPreferences argument.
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

    /**
     * Returns null without reloading when the day is already selected, so callers must handle a
     * null Job. Otherwise it keeps the time offset, marks the satellite load as Loading and starts
     * loadWeather.
     */
    fun selectDate(dateUtcTimeInMillis: Long): Job? {
        val current = selectionState.value
        if (current.selectedMidnightMillis == dateUtcTimeInMillis) {
            return null
        }

        selectionState.value = current.copy(
            selectedMidnightMillis = dateUtcTimeInMillis,
            satelliteLoadState = LoadState.Loading
        )
        return loadWeather(ChangeReason.SelectionChanged)
    }

    /**
     * The list order is the order of these twelve calls. Each builder reads thresholds and unit
     * preferences when it runs, so calling this again picks up changed settings.
     */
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

    /**
     * The threshold is saved before the rebuild so the card builders read the new value. The cards
     * are rebuilt from the data already in the state; no new load is started.
     */
    suspend fun updateThreshold(key: ThresholdKey, newThreshold: Float) {
        weatherRepository.saveThreshold(key, newThreshold)
        val value = selectionState.value
        selectionState.value = value.copy(
            cards = buildCards(value.data, value.satelliteCount, value.satelliteLoadState)
        )
    }

    /**
     * Saves only, on the IO dispatcher. Unlike updateThreshold, this does not rebuild the cards,
     * so the statuses already shown stay as they are.
     */
    suspend fun setThresholdEnabled(key: ThresholdKey, enabled: Boolean) {
        withContext(Dispatchers.IO) {
            weatherRepository.saveThresholdEnabled(key, enabled)
        }
    }

    // Street-level name with its area first, else the first known region name.
    fun PlaceAddress.toDisplayName(): String {
        // The place name comes before the street name, and blank values are skipped.
        val detail = listOf(placeName, streetName).firstOrNull { !it.isNullOrBlank() }
        // The elvis chain skips only null values. A blank township name is still chosen over the
        // district and city names.
        val area = townshipName ?: districtName ?: cityName
        // Example: an area of "A" with no detail gives "A"; an area of "A" and a detail of "B"
        // gives "A B".
        val joined = listOfNotNull(area, detail).joinToString(" ")
        if (joined.isNotBlank()) {
            return joined
        }
        // Reached only when both parts are missing or blank. Returns an empty string if all four
        // names are blank.
        return listOf(cityName, districtName, countryName, provinceName)
            .firstOrNull { !it.isNullOrBlank() } ?: ""
    }

    /**
     * Only null gives Unavailable. Any non-null value counts as Available, whatever it contains.
     */
    fun SatelliteSignals?.toLoadState(): LoadState {
        if (this == null) {
            return LoadState.Unavailable
        }
        return LoadState.Available
    }

    // Converts a slider value in the user's units back to the stored base unit.
    fun toBaseUnit(key: ThresholdKey, displayValue: Float, preferences: UnitPreferences): Float {
        // Temperature becomes Celsius, visibility becomes km, and both wind keys become m/s for
        // each of the four speed units. The unitless keys are returned as given.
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

    /**
     * Returns true only when a valid position that differs from the current one has been applied.
     * A repeated position, or missing or invalid coordinates, returns false.
     */
    fun updateLocation(latitude: Double?, longitude: Double?): Boolean {
        if (latitude != null && isValidLatitude(latitude) && longitude != null && isValidLongitude(longitude)) {
            // Rounded to six decimals so that the same position always compares equal.
            val roundedLatitude = String.format(Locale.US, "%.6f", latitude).toDouble()
            val roundedLongitude = String.format(Locale.US, "%.6f", longitude).toDouble()
            // Saved before the equality check, so a repeated position is still written to the
            // repository.
            weatherRepository.saveLocation(roundedLatitude, roundedLongitude)
            val value = selectionState.value
            // The same rounded position leaves the jobs and the state untouched.
            if (value.latitude == roundedLatitude && value.longitude == roundedLongitude) {
                return false
            }
            // Stops all loading for the old position and bumps both counters before any new state
            // is written. The cached selection, height and location state are cleared as well.
            fetchJob?.cancel()
            cancelAllJobs()
            lastResolvedLocation = null
            activeJob?.cancel()
            weatherJob?.cancel()
            requestCounter.incrementAndGet()
            cancelVersion.incrementAndGet()
            currentSelection = null
            overrideHeight = null
            locationState.value = null
            // When a selection is active, the day goes back to the default; otherwise the state
            // restored at construction is reused. In both cases the earlier data and cards are
            // discarded.
            val base = if (value.isSelectionActive()) defaultState() else initialState
            selectionState.value = base.copy(
                latitude = roundedLatitude,
                longitude = roundedLongitude,
                showPage = SatelliteState.ShowPage.LoadingPage
            )
            // The day and offset are saved again, so they can be restored with the new location.
            // No weather load is started here.
            persistSelection()
            return true
        }
        // Reached when either coordinate is null or fails its check. Besides the cleanup in the
        // valid branch, this path also cancels locationJob, drops locationTask and clears the
        // stored location.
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
        // The default day is shown with NoLocationPage.
        selectionState.value = defaultState().copy(showPage = SatelliteState.ShowPage.NoLocationPage)
        return false
    }

    companion object

    /**
     * The detail rows are the mean temperature, a spacer, a feels-like row, an explanation and the
     * temperature threshold items. These replace whatever weatherCardState held before.
     */
    fun updateMeanTemperatureCard(weatherCard: WeatherCard.Temperature) {
        val preferences = unitPreferences
        // A missing mean temperature shows the noData text. A missing feels-like value below shows
        // notAvailable instead.
        val meanTempValue = weatherCard.data.meanTemp?.let {
            application.getString(StringRes.temperatureFormat, it)
        } ?: application.getString(StringRes.noData)

        val meanTempItem = TextItem(
            value = meanTempValue,
            valueColor = DetailColors.valueColor,
            trailingText = null,
            trailingTextColor = DetailColors.highlightUnitColor,
            visualAssetResId = null,
            title = null,
            sourceLabel = "未来1小时平均",
            confidenceLabel = weatherCard.data.updatedAt
        )

        val windChillItems = mutableListOf<Triple<String, String, String?>>()
        // toInt drops the fraction before formatting, so the feels-like row shows a whole number.
        val windChillValue = weatherCard.data.meanFeelsLike?.let {
            application.getString(StringRes.temperatureFormat, it.toInt())
        } ?: application.getString(StringRes.notAvailable)
        windChillItems.add(
            Triple(
                "平均体感温度",
                windChillValue,
                "未来1小时"
            )
        )

        val nestedCardItem = NestedCardItem(windChillItems)

        val windChillTemplate = KeyValueItem(
            label = "关于体感温度",
            value = Objects.requireNonNull(application.getString(StringRes.feelsLikeDescription))
        )

        // The threshold rows follow the same preferences that are stored in the CardState below.
        val thresholdSection = ListSectionItem(
            items = buildThresholdItems(preferences)
        )

        // The nested card is only shown when it has rows
        val details = mutableListOf<DetailItem>().apply {
            add(meanTempItem)
            add(PlaceholderItem)
            if (nestedCardItem.items.isNotEmpty()) add(nestedCardItem)
            add(windChillTemplate)
            add(thresholdSection)
        }

        weatherCardState.update {
            CardState(
                card = weatherCard,
                details = details,
                unitPreferences = preferences,
                locationMode = locationSource
            )
        }
    }

    /**
     * Builds the satellite-count details: the count, a spacer, two explanation rows and the
     * satellite threshold items.
     */
    fun updateElevationCard(weatherCard: WeatherCard.SatelliteCount) {
        val satelliteCountValue = weatherCard.data.satelliteCount?.let {
            // Locale.US keeps the count in ASCII digits whatever the device locale.
            String.format(Locale.US, "%d", it)
        } ?: application.getString(StringRes.noData)

        val primarySatelliteItem = TextItem(
            value = satelliteCountValue,
            valueColor = DetailColors.valueColor,
            trailingText = "颗",
            trailingTextColor = DetailColors.unitColor,
            visualAssetResId = null,
            title = null,
            sourceLabel = "${weatherCard.data.cutoffAngle}°截止高度角",
            confidenceLabel = weatherCard.data.updatedAt
        )

        val configurationItem = KeyValueItem(
            label = application.getString(StringRes.aboutFormat, application.getString(weatherCard.titleRes)),
            value = application.getString(weatherCard.data.descriptionRes)
        )

        val localeItem = KeyValueItem(
            label = application.getString(StringRes.aboutFormat, application.getString(StringRes.satelliteDetailTitle)),
            value = application.getString(weatherCard.data.secondaryDescriptionRes)
        )

        val thresholdSection = ListSectionItem(
            items = buildSatelliteThresholds()
        )

        weatherCardState.update {
            CardState(
                card = weatherCard,
                details = arrayListOf(
                    primarySatelliteItem,
                    PlaceholderItem,
                    configurationItem,
                    localeItem,
                    thresholdSection
                ),
                unitPreferences = unitPreferences,
                locationMode = locationSource
            )
        }
    }

    /**
     * Maps the card's weather code to an icon type, then builds one row with the matching icon and
     * one description row. There is no threshold section.
     */
    fun updateWeatherStateCard(weatherCard: WeatherCard.Overview) {
        val weatherType = WeatherIconType.fromCode(weatherCard.data.weatherCode)
        val weatherLabel = weatherType.label
        val conditionText = application.getString(StringRes.weatherOverviewDescription)

        val weatherOverviewItem = TextItem(
            value = weatherLabel,
            valueColor = DetailColors.overviewValueColor,
            trailingText = "",
            trailingTextColor = 0,
            title = "",
            sourceLabel = "未来1小时",
            confidenceLabel = weatherCard.data.updatedAt,
            visualAssetResId = when (weatherType) {
                WeatherIconType.UNKNOWN -> ColorRes.iconUnknown
                WeatherIconType.CLEAR_SKY_DAY -> ColorRes.iconClearSkyDay
                WeatherIconType.CLEAR_SKY_NIGHT -> ColorRes.iconClearSkyNight
                WeatherIconType.LIGHT_CLOUDS_DAY -> ColorRes.iconLightCloudsDay
                WeatherIconType.LIGHT_CLOUDS_NIGHT -> ColorRes.iconLightCloudsNight
                WeatherIconType.PARTLY_CLOUDY_DAY -> ColorRes.iconPartlyCloudyDay
                WeatherIconType.PARTLY_CLOUDY_NIGHT -> ColorRes.iconPartlyCloudyNight
                WeatherIconType.CLOUDY_DAY -> ColorRes.iconCloudyDay
                WeatherIconType.CLOUDY_NIGHT -> ColorRes.iconCloudyNight
                WeatherIconType.RAIN_DAY,
                WeatherIconType.RAIN_NIGHT -> ColorRes.iconRain

                WeatherIconType.RAIN_AND_SNOW_SLEET_DAY,
                WeatherIconType.RAIN_AND_SNOW_SLEET_NIGHT -> ColorRes.iconSleet

                WeatherIconType.SNOW_DAY,
                WeatherIconType.SNOW_NIGHT -> ColorRes.iconSnow

                WeatherIconType.RAIN_SHOWER_DAY -> ColorRes.iconRainShowerDay
                WeatherIconType.RAIN_SHOWER_NIGHT -> ColorRes.iconRainShowerNight
                WeatherIconType.SNOW_SHOWER_DAY -> ColorRes.iconSnowShowerDay
                WeatherIconType.SNOW_SHOWER_NIGHT -> ColorRes.iconSnowShowerNight
                WeatherIconType.SLEET_SHOWER_DAY -> ColorRes.iconSleetShowerDay
                WeatherIconType.SLEET_SHOWER_NIGHT -> ColorRes.iconSleetShowerNight
                WeatherIconType.LIGHT_FOG_DAY -> ColorRes.iconLightFogDay
                WeatherIconType.LIGHT_FOG_NIGHT -> ColorRes.iconLightFogNight
                WeatherIconType.DENSE_FOG_DAY,
                WeatherIconType.DENSE_FOG_NIGHT -> ColorRes.iconDenseFog

                WeatherIconType.FREEZING_RAIN_DAY,
                WeatherIconType.FREEZING_RAIN_NIGHT -> ColorRes.iconFreezingRain

                WeatherIconType.THUNDERSTORMS_DAY,
                WeatherIconType.THUNDERSTORMS_NIGHT -> ColorRes.iconThunderstorms

                WeatherIconType.DRIZZLE_DAY,
                WeatherIconType.DRIZZLE_NIGHT -> ColorRes.iconDrizzle

                WeatherIconType.SANDSTORM_DAY,
                WeatherIconType.SANDSTORM_NIGHT -> ColorRes.iconSandstorm
            }
        )

        val weatherDescriptionItem = KeyValueItem(
            label = application.getString(
                StringRes.aboutFormat,
                application.getString(weatherCard.titleRes)
            ),
            value = conditionText
        )

        weatherCardState.update {
            CardState(
                card = weatherCard,
                details = arrayListOf(weatherOverviewItem, weatherDescriptionItem),
                unitPreferences = unitPreferences,
                locationMode = locationSource
            )
        }
    }

    /**
     * Builds the precipitation details. Its nested card always holds the same three rows: rain
     * probability, snow probability and precipitation type. Each row falls back to notAvailable.
     */
    fun updatePrecipitationCard(weatherCard: WeatherCard.Precipitation) {
        val preferences = unitPreferences
        val precipitationLevelValue = weatherCard.data.precipProbability?.let {
            String.format(Locale.US, "%d", weatherCard.data.precipProbability)
        } ?: application.getString(StringRes.notAvailable)

        val mainPrecipitationItem = TextItem(
            value = precipitationLevelValue,
            valueColor = DetailColors.valueColor,
            trailingText = "%",
            trailingTextColor = DetailColors.highlightUnitColor,
            visualAssetResId = null,
            title = null,
            sourceLabel = "未来1小时降水概率",
            confidenceLabel = weatherCard.data.updatedAt
        )

        val descriptionItem = KeyValueItem(
            label = application.getString(
                StringRes.aboutFormat,
                application.getString(weatherCard.titleRes)
            ),
            value = application.getString(weatherCard.data.descriptionRes)
        )

        val probabilityItems = mutableListOf<Triple<String, String, String?>>()
        val rainProbabilityValue = weatherCard.data.rainProbability?.let {
            // toInt drops the fraction before the percentFormat string is applied.
            application.getString(StringRes.percentFormat, it.toInt())
        } ?: application.getString(StringRes.notAvailable)
        probabilityItems.add(Triple("降雨概率", rainProbabilityValue, "未来1小时"))

        val snowProbabilityValue = weatherCard.data.snowProbability?.let {
            application.getString(StringRes.percentFormat, it.toInt())
        } ?: application.getString(StringRes.notAvailable)
        probabilityItems.add(Triple("降雪概率", snowProbabilityValue, "未来1小时"))

        val precipitationTypeValue = weatherCard.data.precipType?.let {
            // precipType is cast to Int and then turned into a label by PrecipitationType.
            PrecipitationType.labelOf(it.toInt())
        } ?: application.getString(StringRes.notAvailable)
        probabilityItems.add(Triple("降水类型", precipitationTypeValue, "未来1小时"))

        val probabilityCardItem = NestedCardItem(probabilityItems)

        val thresholdSection = ListSectionItem(
            items = thresholdItems
        )

        val details = mutableListOf<DetailItem>().apply {
            add(mainPrecipitationItem)
            add(PlaceholderItem)
            if (probabilityCardItem.items.isNotEmpty()) add(probabilityCardItem)
            add(descriptionItem)
            add(thresholdSection)
        }

        weatherCardState.update {
            CardState(
                card = weatherCard,
                details = details,
                unitPreferences = preferences,
                locationMode = locationSource
            )
        }
    }

    /**
     * The repository is released before the base class's own release runs.
     */
    override fun release() {
        weatherRepository.release()
        super.release()
    }

    /**
     * Builds four rows: sunrise, sunset and an explanation for each. A missing time shows the
     * noData text. Only the sunset row carries updatedAt and the accent colour, and there is no
     * threshold section.
     */
    fun updateSunCard(weatherCard: WeatherCard.Sun) {
        val sunriseTimeFormatted = weatherCard.data.sunrise?.let {
            DateFormatter.formatTime(it)
        } ?: application.getString(StringRes.noData)

        val sunriseItem = TextItem(
            value = sunriseTimeFormatted,
            valueColor = AppResources.sunTimeColor,
            trailingText = null,
            trailingTextColor = null,
            visualAssetResId = ColorRes.iconSunrise,
            title = "日出",
            sourceLabel = null,
            confidenceLabel = null
        )

        val sunsetTimeFormatted = weatherCard.data.sunset?.let {
            DateFormatter.formatTime(it)
        } ?: application.getString(StringRes.noData)

        val sunsetItem = TextItem(
            value = sunsetTimeFormatted,
            valueColor = AppResources.sunTimeColor,
            trailingText = null,
            trailingTextColor = null,
            visualAssetResId = ColorRes.iconSunset,
            title = "日落",
            sourceLabel = null,
            confidenceLabel = weatherCard.data.updatedAt,
            visualSymbol = AppResources.sunsetAccentColor
        )

        val sunriseGuideItem = KeyValueItem(
            label = "关于日出",
            value = Objects.requireNonNull(application.getString(StringRes.sunriseDescription))
        )

        val sunsetGuideItem = KeyValueItem(
            label = "关于日落",
            value = Objects.requireNonNull(application.getString(StringRes.sunsetDescription))
        )

        weatherCardState.update {
            CardState(
                card = weatherCard,
                details = arrayListOf(sunriseItem, sunsetItem, sunriseGuideItem, sunsetGuideItem),
                unitPreferences = unitPreferences,
                locationMode = this@SatelliteWeatherViewModel.locationSource
            )
        }
    }

    /**
     * Returns a weighted average of the factor scores, limited to the range 0 to 10. A factor
     * counts only when its boolean threshold is on. When all six are on, the weights sum to 1.
     */
    fun computeWeatherScore(params: ParamsData): Float {
        val visibilityAcceptable = weatherRepository.getBooleanThreshold(ThresholdKey.VISIBILITY_LOWER_BOUND)
        val tempAcceptable = weatherRepository.getBooleanThreshold(ThresholdKey.TEMP_LOWER_BOUND)
        val tempMaxAcceptable = weatherRepository.getBooleanThreshold(ThresholdKey.TEMP_UPPER_BOUND)
        val windAcceptable = weatherRepository.getBooleanThreshold(ThresholdKey.MEAN_WIND_SPEED_UPPER_BOUND)
        val gustAcceptable = weatherRepository.getBooleanThreshold(ThresholdKey.WIND_GUST_UPPER_BOUND)
        val precipAcceptable = weatherRepository.getBooleanThreshold(ThresholdKey.PRECIP_PROB_UPPER_BOUND)
        val kpAcceptable = weatherRepository.getBooleanThreshold(ThresholdKey.KP_UPPER_BOUND)

        val visibilityScore = computeLowerBoundScore(params.visibility, weatherRepository.getFloatThreshold(ThresholdKey.VISIBILITY_LOWER_BOUND))
        val tempScore = computeRangeScore(params.meanTemp, weatherRepository.getFloatThreshold(ThresholdKey.TEMP_LOWER_BOUND), weatherRepository.getFloatThreshold(ThresholdKey.TEMP_UPPER_BOUND), tempAcceptable, tempMaxAcceptable)
        val windScore = computeUpperBoundScore(params.meanWind, weatherRepository.getFloatThreshold(ThresholdKey.MEAN_WIND_SPEED_UPPER_BOUND))
        val gustScore = computeUpperBoundScore(params.windGust, weatherRepository.getFloatThreshold(ThresholdKey.WIND_GUST_UPPER_BOUND))
        val precipScore = when {
            // A rain or snow flag equal to 1 forces the precipitation score to 0, whatever the
            // probability.
            params.isRain == 1 -> 0.0f
            params.isSnow == 1 -> 0.0f
            else -> computeUpperBoundScore(params.precipProb, weatherRepository.getFloatThreshold(ThresholdKey.PRECIP_PROB_UPPER_BOUND))
        }
        // -999 marks a missing Kp index
        val kpScore = computeUpperBoundScore(params.kpIndex?.takeIf { it != -999 }?.toFloat(), weatherRepository.getFloatThreshold(ThresholdKey.KP_UPPER_BOUND))

        val weightedScores = listOfNotNull(
            (windScore to 0.30f).takeIf { windAcceptable },
            (gustScore to 0.20f).takeIf { gustAcceptable },
            (precipScore to 0.15f).takeIf { precipAcceptable },
            (visibilityScore to 0.15f).takeIf { visibilityAcceptable },
            (tempScore to 0.12f).takeIf { tempAcceptable || tempMaxAcceptable },
            (kpScore to 0.08f).takeIf { kpAcceptable }
        )

        val totalWeight = weightedScores.sumOf { it.second.toDouble() }.toFloat()
        // With no factor enabled the result is 0, which also avoids dividing by zero.
        if (totalWeight == 0f) return 0.0f

        // Example: with only wind (score 8) and gust (score 4) enabled, the sum is 2.4 + 0.8 =
        // 3.2. The total weight is 0.5, so the result is 6.4.
        val weightedSum = weightedScores.sumOf { (score, weight) -> (score * weight).toDouble() }.toFloat()

        return (weightedSum / totalWeight).coerceIn(0.0f, 10.0f)
    }

    /**
     * Builds the Kp details: the index with its level label, a spacer, a description and the items
     * from unitPreferencesList. A missing level label or period shows noData.
     */
    fun updateKpCard(weatherCard: WeatherCard.Kp) {
        val magneticFieldValue = weatherCard.data.kpIndex?.let {
            // Both null and -999 show the noData text.
            if (it == -999) application.getString(StringRes.noData) else String.format(Locale.US, "%d", weatherCard.data.kpIndex)
        } ?: application.getString(StringRes.noData)

        val magneticFieldItem = TextItem(
            value = magneticFieldValue,
            valueColor = DetailColors.valueColor,
            trailingText = weatherCard.data.levelLabel ?: application.getString(StringRes.noData),
            trailingTextColor = DetailColors.unitColor,
            visualAssetResId = null,
            title = "",
            sourceLabel = weatherCard.data.periodLabel ?: application.getString(StringRes.noData),
            confidenceLabel = weatherCard.data.updatedAt
        )

        val configItem = KeyValueItem(
            label = application.getString(StringRes.aboutFormat, application.getString(weatherCard.titleRes)),
            value = application.getString(weatherCard.data.descriptionRes)
        )

        val thresholdSection = ListSectionItem(
            items = unitPreferencesList()
        )

        weatherCardState.update {
            CardState(
                card = weatherCard,
                details = arrayListOf(
                    magneticFieldItem,
                    PlaceholderItem,
                    configItem,
                    thresholdSection
                ),
                unitPreferences = unitPreferences,
                locationMode = locationSource
            )
        }
    }

    fun cancelAllJobs() {
        // The jobs are copied and the map is emptied before any job is cancelled. Changes to
        // activeJobs during cancellation therefore cannot affect the loop.
        activeJobs.values.toList().also { activeJobs.clear() }.forEach { it.cancel() }
    }

    fun defaultState(): SatelliteState {
        // Each call builds a new SatelliteState and passes it through alignSelectionToDay.
        return alignSelectionToDay(SatelliteState())
    }
}
