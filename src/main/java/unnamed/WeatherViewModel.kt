package unnamed

import android.app.Application
import android.os.SystemClock
import android.view.View
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.welvefen.safesky.core.model.weather.ParamsData
import com.welvefen.safesky.core.model.weather.SatellitePreferences
import com.welvefen.safesky.core.model.weather.TemperatureUnit
import com.welvefen.safesky.core.model.weather.ThresholdKey
import com.welvefen.safesky.core.model.weather.UnitPreferences
import com.welvefen.safesky.core.model.weather.WeatherHeight
import com.welvefen.safesky.core.model.weather.WeatherKey
import com.welvefen.safesky.core.model.weather.WeatherParameterSets
import com.welvefen.safesky.core.model.weather.WindSpeedUnit
import com.welvefen.safesky.core.model.weather.generatedTimeFor
import com.welvefen.safesky.core.model.weather.hasMissingParams
import com.welvefen.safesky.core.model.weather.withUpdatedParams
import com.welvefen.safesky.core.network.ApiResult
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicLong
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext
import unnamed.DetailItem.Divider
import unnamed.DetailItem.ListItem
import unnamed.DetailItem.NestedCardItem
import unnamed.DetailItem.SectionSpan
import unnamed.DetailItem.TextItem
import unnamed.ThresholdItem.UnitKind
import unnamed.WeatherDetail.CloudCover
import unnamed.WeatherDetail.Kp
import unnamed.WeatherDetail.MeanWindDirection
import unnamed.WeatherDetail.Overview
import unnamed.WeatherDetail.Precipitation
import unnamed.WeatherDetail.SatelliteCount
import unnamed.WeatherDetail.Sun
import unnamed.WeatherDetail.Temperature
import unnamed.WeatherDetail.Uvi
import unnamed.WeatherDetail.Visibility
import unnamed.WeatherDetail.WindGust
import unnamed.WeatherDetail.WindSpeed

class WeatherViewModel(
    val weatherRepository: WeatherRepository,
    private val application: Application,
    private val locationGeocoder: LocationGeocoder,
    private val savedStateHandle: SavedStateHandle,
    private val appRepository: AppSessionRepository,
) : BaseViewModel() {
    private val weatherRepo get() = weatherRepository
    private val context get() = application
    private val dataSource get() = appRepository
    private val unitPreferences: UnitPreferences get() = getUnitPreferences()

    private fun getUnitPreferences(): UnitPreferences = weatherRepository.getUnitPreferences() ?: UnitPreferences()

    private fun getThreshold(key: ThresholdKey): Float = weatherRepository.getFloatThreshold(key)

    private fun isThresholdEnabled(key: ThresholdKey): Boolean = weatherRepository.getBooleanThreshold(key)



    companion object {
        @JvmField
        val TAG: String = WeatherViewModel::class.java.simpleName
    }

    private val settingsStore = SettingsStore()

    private val cache = mutableMapOf<CacheKey, ParamsData>()

    /**
     * Backed by SavedStateHandle, so the dismissal survives recreation and defaults to false.
     */
    val bannerDismissed = savedStateHandle.getStateFlow("weather_banner_dismissed", false)

    // ===== 选择状态 =====

    private val initialSelection = restoreSelectedTime()

    private val _selection = MutableStateFlow(initialSelection)

    private val selection = _selection.asStateFlow()
//===== 参数状态 =====

    private val _params = MutableStateFlow<Pair<CacheKey?, ParamsData>>(null to ParamsData())

    val items = combine(selection, _params) { sl, p ->
        val (key, data) = p
        // Cached params only apply when they belong to the selected location and time
        val ds = if (key != null && key.latitude == sl.lat &&
            key.longitude == sl.lng &&
            key.timeMillis == sl.selectedMidnightMillis + sl.timeOffset
        ) data.withTimestamp() else ParamsData()
        val curParamsData = sl.curParamsData
        // Height-dependent keys are left out here, so current readings only overlay the parameters
        // that do not vary with height.
        val filteredParams = WeatherKey.entries.filter { !it.dependsOnHeight }
        buildCards(
            ds.withUpdatedParams(curParamsData, filteredParams),
            sl.curSatelliteCount,
            sl.satelliteLoadState
        )
    }

    /**
     * With one extra buffer slot, a single emission can wait for a slow collector. Because replay
     * is 0, emissions made while nothing is collecting are lost.
     */
    private val _requestUpdates = MutableSharedFlow<Throwable?>(extraBufferCapacity = 1)

    val alertBanner = _requestUpdates.asSharedFlow()

    private val _bannerDismissed = MutableStateFlow(false)

    val bannerDismissed2 = _bannerDismissed.asStateFlow()

    private val _bannerState = MutableStateFlow(CardState())

    // 当前选中卡片的横幅状态
    val bannerState: StateFlow<CardState> = MutableStateFlow(CardState())

    private val _weather = MutableStateFlow(emptyList<WeatherDetail>())

    val loading = _weather.asStateFlow()

    /**
     * Flag, unit and cutoff changes are persisted asynchronously. A height change reloads data
     * instead of saving anything.
     */
    val historyFlow = object : LocationSource {
        override fun onSwitchChanged(key: ThresholdKey, value: Boolean) {
            saveSettingsAsync { appRepository.setThresholdEnabled(key, value) }
        }

        override fun onUnitChanged(kind: UnitKind, unit: SpeedUnit) {
            saveSettingsAsync { appRepository.setUnit(kind, unit) }
        }

        override fun onValueChanged(key: ThresholdKey, value: Float) {
            saveSettingsAsync { appRepository.setThreshold(key, value) }
        }

        override fun onIntValueChanged(ref: Int) {
            loadForHeight(ref)
        }
    }

    private val _refreshEvent = MutableStateFlow<CacheKey?>(null)

    val refreshEvent = _refreshEvent.asStateFlow()

    /**
     * Stamped on every threshold item; stays 0 until assigned.
     */
    private var lastUpdateMillis: Long = 0L

    private var queryLocation: Pair<CacheKey?, ParamsData>? = null

    private var weatherJob: Job? = null

    private var pendingPreviousOke: CacheKey? = null

    private var cachedParams = ParamsData()

    private lateinit var requestCounter: AtomicLong

    private val heightRequestCounter = AtomicLong(0)

    /** 卫星数量加载任务，重新加载前先取消 */
    private var currentJob: Job? = null

    private var activeJob: Job? = null

    private var pendingJob: Job? = null

    private var refreshJob: Job? = null

    private var heightJob: Job? = null

    private var satelliteJob: Job? = null

    private var loadForHeightCache: Pair<CacheKey?, ParamsData>? = null

    private var loadForHeightParams: CacheKey? = null

    private var lastSelection: WeatherSelection? = null

    private var lastHeight: Int? = null

    private var requestScope: CoroutineScope? = null

    private var lastRefreshTime: Long = 0L

    private var isActive: Boolean = false

    private var hasLoaded = false

    private var isLoading: Boolean = false

    /**
     * Every profile emission triggers a weather reload. Collection ends when viewModelScope is
     * cancelled.
     */
    init {
        viewModelScope.launch {
            appRepository.getProfileFlow().collect {
                reloadWeather()
            }
        }
    }

    private val inFlight = mutableMapOf<CacheKey, Job>()



    // Forecast data from the repository
    private val forecastData = weatherRepository.forecastData

    // Cards with threshold items - use MutableStateFlow for reactive updates
    private val cardsState = MutableStateFlow<List<WeatherCard>>(emptyList())

    val cardSections: StateFlow<List<WeatherCard>> = cardsState

    /**
     * Read through to the repository on every access, never cached here.
     */
    val satellitePreferences: SatellitePreferences get() = weatherRepository.getSatellitePreferences() ?: SatellitePreferences()

    private var selectionJob: Job? = null

    private var fetchJob: Job? = null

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
                    WeatherParameterSets.Home + WeatherParameterSets.Additional
                } else {
                    WeatherParameterSets.Home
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
                    WeatherParameterSets.Home + WeatherParameterSets.Additional
                } else {
                    WeatherParameterSets.Home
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



    private val geocoder get() = locationGeocoder

    // 选择状态（位置、时间等）
    private val selectionState = MutableStateFlow(WeatherUiState())

    /**
     * Data is paired with the key it was requested for, so consumers can tell which selection it
     * belongs to.
     */
    private val paramsState = MutableStateFlow<Pair<CacheKey?, ParamsData>>(null to ParamsData())

    private lateinit var bannerDismissedState: MutableStateFlow<Boolean>

    private lateinit var locationState: MutableStateFlow<LocationLabel?>

    private lateinit var eventFlow: q67

    private lateinit var activeJobs: MutableMap<CacheKey, Job>

    private var cachedKey: CacheKey? = null

    private var cachedPair: Pair<Double, Double>? = null

    private var lastQueriedLocation: Pair<Double, Double>? = null

    fun refreshData(reason: RefreshReason, reuseScope: CoroutineScope?): Job? {
        selectionState.value = SelectionFactory.reset(selectionState.value)
        persistSelection()

        // When there are no usable coordinates, the error page is shown and no fetch starts. A
        // pending refresh is recorded if a request scope exists; otherwise only notifying reasons
        // get the failure message.
        if (!isReady(selectionState.value)) {
            selectionState.value = selectionState.value.copy(showPage = WeatherUiState.ShowPage.LocationErrorPage)
            return viewModelScope.launch {
                if (requestScope != null) {
                    setHasPendingRefresh(true)
                } else if (reason.isNotifying()) {
                    refreshChannel.emit("数据更新失败")
                }
            }
        }

        val scopeOverride = requestScope
        // Each call takes a new, higher id. Work that finishes under an older id is dropped
        // through isRequestCurrent, so a slow earlier refresh cannot overwrite a newer one.
        val requestId = requestCounter.incrementAndGet()
        val curState = selectionState.value
        val startedAt = SystemClock.elapsedRealtime()
        val userTrigger = reason.isUserTriggered()

        // The loading page replaces content only for user-triggered refreshes and only when the
        // current params are incomplete. Background refreshes keep showing the data already on
        // screen.
        if (userTrigger && !isComplete(curState.curParamsData)) {
            selectionState.value = curState.copy(showPage = WeatherUiState.ShowPage.LoadingPage)
        }

        // The scope passed in wins, then the stored request scope, then the view model's own scope
        fetchJob = (reuseScope ?: scopeOverride ?: viewModelScope).launch {
            // A coroutine started by launch always has a Job in its context, so this check cannot
            // fail here.
            val jobToken = checkNotNull(coroutineContext[Job])

            try {
                val handled: Boolean = nj8.a(WeatherRefreshAction(
                    vm = this@WeatherViewModel,
                    reason = reason,
                    curState = curState,
                    jobToken = jobToken,
                    scopeOverride = scopeOverride,
                    requestId = requestId,
                    startedAt = startedAt
                ))
                // The work below runs only when the action did not handle the refresh and no newer
                // refresh has started.
                if (handled || !isRequestCurrent(requestId)) return@launch

                setHasPendingRefresh(true)

                // The page is picked from whatever params are current at this moment, not from the
                // curState snapshot taken before launching.
                selectionState.update { current ->
                    val ready = checkParams(current.curParamsData)
                    current.copy(showPage = if (!ready) WeatherUiState.ShowPage.ErrorPage else WeatherUiState.ShowPage.SuccessPage)
                }

                if (scopeOverride == null && reason.isNotifying()) {
                    refreshChannel.emit("数据更新失败")
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                if (!isRequestCurrent(requestId)) return@launch
                if (scopeOverride != null) {
                    setHasPendingRefresh(true)
                } else if (reason.isNotifying()) {
                    refreshChannel.emit("数据更新失败")
                }
                // On failure, valid params keep the page that is already shown. Only unusable
                // params switch it to the error page.
                selectionState.update { current ->
                    val ready = checkParams(current.curParamsData)
                    current.copy(showPage = if (!ready) WeatherUiState.ShowPage.ErrorPage else current.showPage)
                }
            }
        }
        return fetchJob
    }

    fun buildSunTimesItem(data: ParamsData): WeatherDetail.Sun {
        return WeatherDetail.Sun(
            data = SunTimesData(sunriseTime = data.sunriseTime, sunsetTime = data.sunsetTime, updatedAt = generatedTimeFor(data, WeatherKey.SunriseTime, WeatherKey.SunsetTime)),
            status = CoverStatus.Unavailable
        )
    }

    fun buildTemperatureItem(data: ParamsData): WeatherDetail.Temperature {
        val upperVal = weatherRepository.getFloatThreshold(ThresholdKey.TEMP_UPPER_BOUND)
        val lowerVal = weatherRepository.getFloatThreshold(ThresholdKey.TEMP_LOWER_BOUND)
        val celsius = data.meanTemp
        val upperEnabled = weatherRepository.getBooleanThreshold(ThresholdKey.TEMP_UPPER_BOUND)
        // Each flag is true when the bound is met. Thresholds are compared with the raw meanTemp,
        // before any unit conversion. Example: upper bound 30 enabled, temp 32, so upperFlag is
        // false and the status is Warning.
        val upperFlag = upperEnabled && celsius != null && celsius <= upperVal
        val lowerEnabled = weatherRepository.getBooleanThreshold(ThresholdKey.TEMP_LOWER_BOUND)
        val lowerFlag = lowerEnabled && celsius != null && celsius >= lowerVal
        // Without a temperature, or with both bounds disabled, the status is Unavailable rather
        // than Good.
        val level = if (celsius != null && (lowerEnabled || upperEnabled)) {
            if ((lowerEnabled && !lowerFlag) || (upperEnabled && !upperFlag)) CoverStatus.Warning else CoverStatus.Good
        } else CoverStatus.Unavailable
        val temperatureUnit = unitPreferences.temperatureUnit
        val unitLabel = when (temperatureUnit) {
            TemperatureUnit.CELSIUS -> "℃"
            TemperatureUnit.FAHRENHEIT -> "℉"
        }
        val tempValue = when (temperatureUnit) {
            // roundToInt rounds ties upward, so 21.5 shows as 22 and -0.5 shows as 0.
            TemperatureUnit.CELSIUS -> data.meanTemp?.roundToInt()
            TemperatureUnit.FAHRENHEIT -> data.meanTemp?.let { UnitConverter.convert(it).roundToInt() }
        }
        val feels = data.meanApparentTemp
        val feelsValue = when (temperatureUnit) {
            TemperatureUnit.CELSIUS -> feels?.roundToInt()
            TemperatureUnit.FAHRENHEIT -> feels?.let { UnitConverter.convert(it).roundToInt() }
        }
        val updated: Long? = generatedTimeFor(data, WeatherKey.MeanTemp, WeatherKey.MeanApparentTemp)
        return WeatherDetail.Temperature(
            data = TemperatureData(unitLabel = unitLabel, tempValue = tempValue, feelsValue = feelsValue, updatedAt = updated),
            timeLabel = "未来1小时",
            status = level
        )
    }

    fun updateLocation(lat: Double, lon: Double) {
        val coords = Pair(lat, lon)
        // Repeated coordinates are ignored, whether they match the shown label or the last lookup,
        // so the same point is not geocoded twice.
        if (locationState.value?.let { Pair(it.latitude, it.longitude) } == coords || lastQueriedLocation == coords) return

        // A fixed locale keeps the decimal point regardless of device settings. Example: 31.23041,
        // 121.4737 becomes "31.2304, 121.4737". This text stays when geocoding returns blank.
        val base = String.format(Locale.CHINA, "%.4f, %.4f", lat, lon)
        val label = LocationLabel(latitude = lat, longitude = lon, label = base)
        locationState.value = label
        lastQueriedLocation = coords

        viewModelScope.launch {
            val geocode = geocoder.lookup(lat, lon)
            val updated = geocode?.let { getPlaceName(it) } ?: ""
            // The geocoded name is applied only while the selection still points at these
            // coordinates, so a late lookup cannot relabel a newer location.
            if (selectionState.value.latitude == lat && selectionState.value.longitude == lon) {
                locationState.value = label.copy(label = if (updated.isBlank()) label.label else updated)
            }
            if (pendingPair == coords) {
                setPendingPair(null)
            }
        }
    }

    fun buildThresholdItems(prefs: UnitPreferences): List<ThresholdItem> {
        // All three items share one section id taken from lastUpdateMillis.
        val sectionId = lastUpdateMillis
        val highMin: Float
        val highMax: Float
        val highCur: Float
        val highUnit: String
        when (prefs.temperatureUnit) {
            TemperatureUnit.CELSIUS -> {
                highMin = -30f
                highMax = 50f
                highCur = getThreshold(ThresholdKey.TEMP_UPPER_BOUND).roundToInt().toFloat()
                highUnit = "℃"
            }
            TemperatureUnit.FAHRENHEIT -> {
                // The stored range is -30..50 in the base unit. For Fahrenheit the bounds and the
                // current value are converted and rounded, so they line up with the step of 1.
                highMin = UnitConverter.convert(-30f).roundToInt().toFloat()
                highMax = UnitConverter.convert(50f).roundToInt().toFloat()
                highCur = UnitConverter.convert(getThreshold(ThresholdKey.TEMP_UPPER_BOUND)).roundToInt().toFloat()
                highUnit = "℉"
            }
        }
        val high = ThresholdItem(
            title = "最高温度阈值",
            sliderEnabled = true,
            key = ThresholdKey.TEMP_UPPER_BOUND,
            toggleVisible = true,
            enabled = isThresholdEnabled(ThresholdKey.TEMP_UPPER_BOUND),
            decimals = 1,
            valueRangeStart = highMin,
            valueRangeEnd = highMax,
            stepSize = 1f,
            unit = highUnit,
            value = highCur
        )
        val lowMin: Float
        val lowMax: Float
        val lowCur: Float
        val lowUnit: String
        when (prefs.temperatureUnit) {
            TemperatureUnit.CELSIUS -> {
                lowMin = -30f
                lowMax = 50f
                lowCur = getThreshold(ThresholdKey.TEMP_LOWER_BOUND).roundToInt().toFloat()
                lowUnit = "℃"
            }
            TemperatureUnit.FAHRENHEIT -> {
                lowMin = UnitConverter.convert(-30f).roundToInt().toFloat()
                lowMax = UnitConverter.convert(50f).roundToInt().toFloat()
                lowCur = UnitConverter.convert(getThreshold(ThresholdKey.TEMP_LOWER_BOUND)).roundToInt().toFloat()
                lowUnit = "℉"
            }
        }
        val low = ThresholdItem(
            title = "最低温度阈值",
            sliderEnabled = true,
            key = ThresholdKey.TEMP_LOWER_BOUND,
            toggleVisible = true,
            enabled = isThresholdEnabled(ThresholdKey.TEMP_LOWER_BOUND),
            decimals = 1,
            valueRangeStart = lowMin,
            valueRangeEnd = lowMax,
            stepSize = 1f,
            unit = lowUnit,
            value = lowCur
        )
        // generateViewId returns a fresh id on every call, so option ids differ each time the list
        // is built.
        val options = arrayListOf(Pair(View.generateViewId(), SpeedUnit.CELSIUS), Pair(View.generateViewId(), SpeedUnit.FAHRENHEIT))
        val defaultOption = when (prefs.temperatureUnit) {
            TemperatureUnit.CELSIUS -> SpeedUnit.CELSIUS
            TemperatureUnit.FAHRENHEIT -> SpeedUnit.FAHRENHEIT
        }
        val selector = ThresholdItem(
            title = "温度单位",
            unitKind = ThresholdItem.UnitKind.Temperature,
            unitOptions = options,
            currentUnit = defaultOption
        )

        return arrayListOf(high, low, selector)
    }



    private val groundParamsState = MutableStateFlow<Pair<WeatherQuery?, ParamsData>>(Pair(null, ParamsData()))

    private var overrideHeight: Int? = null

    private var includeAdditionalParams: Boolean = false

    /**
     * Speeds are left in their source unit with no unit label, and coverStatus is always
     * Unavailable. The update time covers direction, mean wind and gust together.
     */
    fun buildWindDirectionCard(paramsData: ParamsData): WeatherDetail.MeanWindDirection {
        val windData = WindData(
            speedText = paramsData.meanWind,
            directionDegrees = paramsData.meanWindDirection?.toInt(),
            gustSpeed = paramsData.windGust,
            beaufortScale = paramsData.meanWind?.let { windSpeed -> beaufortScale(windSpeed.toDouble()) },
            dataUpdateTime = paramsData.generatedTimeFor(
                WeatherKey.MeanWindDirection,
                WeatherKey.MeanWind,
                WeatherKey.WindGust
            )
        )
        return MeanWindDirection(
            speed = windData,
            coverStatus = CoverStatus.Unavailable
        )
    }

    suspend fun updateWeatherSettings(transform: (WeatherSettings) -> WeatherSettings) =
        weatherRepository.updateWeatherSettings(transform)

    fun buildWindGustCard(paramsData: ParamsData): WeatherDetail.WindGust {
        val windGust = paramsData.windGust
        val threshold = weatherRepository.getFloatThreshold(ThresholdKey.WIND_GUST_UPPER_BOUND)
        // The stored threshold is in m/s (createWindThresholds converts it for display), so it is
        // compared with the unconverted gust. A gust equal to the threshold is a Warning. A
        // disabled threshold or a missing gust gives Unavailable.
        val coverStatus = if (weatherRepository.getBooleanThreshold(ThresholdKey.WIND_GUST_UPPER_BOUND) && windGust != null) {
            if (windGust < threshold) CoverStatus.Good else CoverStatus.Warning
        } else {
            CoverStatus.Unavailable
        }
        val unitPrefs = getUnitPreferences()
        val unitLabel = when (unitPrefs.windSpeedUnit) {
            WindSpeedUnit.M_S -> "米/秒"
            WindSpeedUnit.KM_H -> "公里/时"
            WindSpeedUnit.MPH -> "英里/时"
            WindSpeedUnit.KNOTS -> "节"
        }
        val convertedMeanWind = when (unitPrefs.windSpeedUnit) {
            WindSpeedUnit.M_S -> paramsData.meanWind
            WindSpeedUnit.KM_H -> paramsData.meanWind?.let(UnitConverter::toKilometersPerHour)
            WindSpeedUnit.MPH -> paramsData.meanWind?.let(UnitConverter::toMilesPerHour)
            WindSpeedUnit.KNOTS -> paramsData.meanWind?.let(UnitConverter::toKnots)
        }
        val directionDegrees = paramsData.meanWindDirection?.toInt()
        val convertedWindGust = when (unitPrefs.windSpeedUnit) {
            WindSpeedUnit.M_S -> paramsData.windGust
            WindSpeedUnit.KM_H -> paramsData.windGust?.let(UnitConverter::toKilometersPerHour)
            WindSpeedUnit.MPH -> paramsData.windGust?.let(UnitConverter::toMilesPerHour)
            WindSpeedUnit.KNOTS -> paramsData.windGust?.let(UnitConverter::toKnots)
        }
        // Beaufort is taken from the raw m/s mean wind, not the converted value. The force number
        // stays the same whatever speed unit is chosen.
        val beaufortNumber = paramsData.meanWind?.let { windSpeed -> beaufortScale(windSpeed.toDouble()) }
        // A height chosen through selectHeight wins over the resolved height. That height stays
        // until overrideHeight is changed again.
        val heightText = (overrideHeight ?: getResolvedHeightMeters()).let { heightMeters -> "高度${heightMeters}m" }
        val windData = WindData(
            speedUnit = unitLabel,
            speedText = convertedMeanWind,
            directionDegrees = directionDegrees,
            gustSpeed = convertedWindGust,
            beaufortScale = beaufortNumber,
            dataUpdateTime = paramsData.generatedTimeFor(WeatherKey.WindGust, WeatherKey.MeanWind)
        )
        return WindGust(
            speed = windData,
            heightText = heightText,
            coverStatus = coverStatus
        )
    }

    fun updateTimeOffset(newTimeOffset: Long) {
        val value = selectionState.value
        // coerceSelection may clamp the requested offset. If the clamped result matches the
        // current base time and offset, no reload starts. Repeated taps or out-of-range offsets
        // therefore cost nothing.
        val coerced = value.copy(timeOffset = newTimeOffset).coerceSelection()
        if (coerced.baseTime == value.baseTime && coerced.timeOffset == value.timeOffset) {
            return
        }
        // The Loading state is published before loadWeather runs, so observers never see the new
        // selection paired with the old load state.
        selectionState.value = coerced.copy(loadState = LoadState.Loading)
        loadWeather(LoadReason.SelectionChanged)
    }

    fun createWindThresholds(unitPreferences: UnitPreferences): List<ThresholdItem> {
        // Both items share one key taken from lastUpdateMillis. Every item built in the same pass
        // therefore carries the same uniqueKey.
        val uniqueKey = lastUpdateMillis
        val initialEnabled = isThresholdEnabled(ThresholdKey.WIND_GUST_UPPER_BOUND)
        val defaultValue = when (unitPreferences.windSpeedUnit) {
            // The default is 22 m/s, converted and rounded to a whole number because the step is
            // 1. In km/h that is about 79.2, shown as 79.
            WindSpeedUnit.M_S -> 22f
            WindSpeedUnit.KM_H -> UnitConverter.toKilometersPerHour(22f).roundToInt().toFloat()
            WindSpeedUnit.MPH -> UnitConverter.toMilesPerHour(22f).roundToInt().toFloat()
            WindSpeedUnit.KNOTS -> UnitConverter.toKnots(22f).roundToInt().toFloat()
        }
        val currentThreshold = getThreshold(ThresholdKey.WIND_GUST_UPPER_BOUND)
        val displayedValue = when (unitPreferences.windSpeedUnit) {
            // The stored m/s threshold is rounded after conversion so the picker starts on a step
            // boundary.
            WindSpeedUnit.M_S -> currentThreshold.roundToInt().toFloat()
            WindSpeedUnit.KM_H -> UnitConverter.toKilometersPerHour(currentThreshold).roundToInt().toFloat()
            WindSpeedUnit.MPH -> UnitConverter.toMilesPerHour(currentThreshold).roundToInt().toFloat()
            WindSpeedUnit.KNOTS -> UnitConverter.toKnots(currentThreshold).roundToInt().toFloat()
        }
        val maxBound = when (unitPreferences.windSpeedUnit) {
            WindSpeedUnit.M_S -> "m/s"
            WindSpeedUnit.KM_H -> "km/h"
            WindSpeedUnit.MPH -> "mph"
            WindSpeedUnit.KNOTS -> "knots"
        }
        return arrayListOf(
            ThresholdItem(
                title = "最大阵风阈值",
                key = ThresholdKey.WIND_GUST_UPPER_BOUND,
                toggleVisible = true,
                enabled = initialEnabled,
                sliderEnabled = true,
                valueRangeStart = 0.0f,
                stepSize = 1.0f,
                valueRangeEnd = maxBound,
                value = displayedValue
            ),
            ThresholdItem(
                title = "风速单位",
                unitKind = UnitKind.WindSpeed,
                unitOptions = arrayListOf(
                    View.generateViewId() to SpeedUnit.M_S,
                    View.generateViewId() to SpeedUnit.MPH,
                    View.generateViewId() to SpeedUnit.KNOTS,
                    View.generateViewId() to SpeedUnit.KM_H
                ),
                currentUnit = when (unitPreferences.windSpeedUnit) {
                    WindSpeedUnit.M_S -> SpeedUnit.M_S
                    WindSpeedUnit.KM_H -> SpeedUnit.KM_H
                    WindSpeedUnit.MPH -> SpeedUnit.MPH
                    WindSpeedUnit.KNOTS -> SpeedUnit.KNOTS
                }
            )
        )
    }

    suspend fun updateUnitPreferences(transform: (UnitPreferences) -> UnitPreferences) =
        weatherRepository.updateUnitPreferences(transform)

    fun buildMeanWindCard(paramsData: ParamsData): WeatherDetail.WindSpeed {
        val windSpeed = paramsData.meanWind
        val threshold = weatherRepository.getFloatThreshold(ThresholdKey.MEAN_WIND_SPEED_UPPER_BOUND)
        // Same rule as the gust card, applied to mean wind: below the threshold is Good, at or
        // above is Warning, and disabled or missing data is Unavailable.
        val coverStatus = if (weatherRepository.getBooleanThreshold(ThresholdKey.MEAN_WIND_SPEED_UPPER_BOUND) && windSpeed != null) {
            if (windSpeed < threshold) CoverStatus.Good else CoverStatus.Warning
        } else {
            CoverStatus.Unavailable
        }
        val unitPrefs = getUnitPreferences()
        val unitLabel = when (unitPrefs.windSpeedUnit) {
            WindSpeedUnit.M_S -> "米/秒"
            WindSpeedUnit.KM_H -> "公里/时"
            WindSpeedUnit.MPH -> "英里/时"
            WindSpeedUnit.KNOTS -> "节"
        }
        val convertedMeanWind = when (unitPrefs.windSpeedUnit) {
            WindSpeedUnit.M_S -> paramsData.meanWind
            WindSpeedUnit.KM_H -> paramsData.meanWind?.let(UnitConverter::toKilometersPerHour)
            WindSpeedUnit.MPH -> paramsData.meanWind?.let(UnitConverter::toMilesPerHour)
            WindSpeedUnit.KNOTS -> paramsData.meanWind?.let(UnitConverter::toKnots)
        }
        val directionDegrees = paramsData.meanWindDirection?.toInt()
        val convertedWindGust = when (unitPrefs.windSpeedUnit) {
            WindSpeedUnit.M_S -> paramsData.windGust
            WindSpeedUnit.KM_H -> paramsData.windGust?.let(UnitConverter::toKilometersPerHour)
            WindSpeedUnit.MPH -> paramsData.windGust?.let(UnitConverter::toMilesPerHour)
            WindSpeedUnit.KNOTS -> paramsData.windGust?.let(UnitConverter::toKnots)
        }
        val beaufortNumber = paramsData.meanWind?.let { windSpeed -> beaufortScale(windSpeed.toDouble()) }
        val heightText = (overrideHeight ?: getResolvedHeightMeters()).let { heightMeters -> "高度${heightMeters}m" }
        val windData = WindData(
            speedUnit = unitLabel,
            speedText = convertedMeanWind,
            directionDegrees = directionDegrees,
            gustSpeed = convertedWindGust,
            beaufortScale = beaufortNumber,
            dataUpdateTime = paramsData.generatedTimeFor(WeatherKey.MeanWind)
        )
        return WindSpeed(
            speed = windData,
            heightText = heightText,
            coverStatus = coverStatus
        )
    }

    /**
     * viewModelScope runs on Main.immediate, so from the main thread the assignment happens before
     * launch returns. The returned Job lets other callers wait for it. No reload is triggered
     * here.
     */
    fun selectHeight(height: Int): Job = viewModelScope.launch {
        overrideHeight = height
    }

    /** True when at least one of the displayed parameters is present in [data]. */
    fun hasAnyParams(data: ParamsData): Boolean {
        val keys = if (includeAdditionalParams) {
            WeatherParameterSets.Home + WeatherParameterSets.Additional
        } else {
            WeatherParameterSets.Home
        }
        // Each key is checked on its own, so a single present parameter is enough to return true.
        return keys.any { key -> !data.hasMissingParams(listOf(key)) }
    }

    /**
     * Expects m/s. Each bound is exclusive, so 8.0 gives 5, not 4. Anything from 32.7 upward is
     * 12. A negative speed is logged and treated as calm (0) rather than rejected.
     */
    fun beaufortScale(speedMps: Double): Int {
        if (speedMps < 0.0) {
            logError("风速不能为负")
            return 0
        }
        return when {
            speedMps < 0.3 -> 0
            speedMps < 1.6 -> 1
            speedMps < 3.4 -> 2
            speedMps < 5.5 -> 3
            speedMps < 8.0 -> 4
            speedMps < 10.8 -> 5
            speedMps < 13.9 -> 6
            speedMps < 17.2 -> 7
            speedMps < 20.8 -> 8
            speedMps < 24.5 -> 9
            speedMps < 28.5 -> 10
            speedMps < 32.7 -> 11
            else -> 12
        }
    }

    fun WeatherUiState.hasValidLocation(): Boolean =
        isValidLatitude(latitude) && isValidLongitude(longitude)

    /**
     * True when [data] holds every required parameter; above ground level the cached
     * ground data must also belong to the current location and time and be complete.
     */
    fun isDataComplete(data: ParamsData): Boolean {
        // With additional parameters requested, only home and additional keys are checked. The
        // ground cache is not consulted, whatever the height.
        if (includeAdditionalParams) {
            return !data.hasMissingParams(WeatherParameterSets.Home + WeatherParameterSets.Additional)
        }
        val state = selectionState.value
        // Each cached ground result is paired with the query that produced it. A stale result can
        // then be spotted by location and time. The initial (null, empty) pair means nothing is
        // cached, so above ground no data counts as complete until ground data has been stored.
        val (groundQuery, groundData) = groundParamsState.value
        return !data.hasMissingParams(WeatherParameterSets.Home) &&
            (getResolvedHeightMeters() == WeatherHeight.Ground.meters ||
                groundQuery != null && groundQuery.latitude == state.latitude &&
                groundQuery.longitude == state.longitude &&
                groundQuery.timeMillis == state.baseTime + state.timeOffset &&
                !groundData.hasMissingParams(WeatherParameterSets.Ground))
    }

    fun updateCloudCoverCard(card: WeatherDetail.CloudCover) {
        val data = card.data
        // Locale.US keeps the digits ASCII on every device locale. A missing cover falls back to
        // the no-data string.
        val sectionContent = data.cover?.let { coverPercent ->
            String.format(Locale.US, "%d", coverPercent)
        } ?: application.getString(StringRes.noData)
        val sectionSpan = SectionSpan(
            contentText = sectionContent,
            contentStyle = SymbolListAdapter.sectionTextStyle,
            unit = "%",
            unitStyle = SymbolListAdapter.iconTint,
            updateMillis = null,
            description = "未来1小时平均，高度0-1800m",
            dataUpdateTime = data.timeMillis,
            coverStatus = null
        )
        val coverItem = TextItem(
            name = application.getString(StringRes.titleFormat, "云覆盖率"),
            value = application.getString(data.coverLabelRes)
        )
        val baseItem = TextItem(
            name = application.getString(StringRes.titleFormat, "云底高度"),
            value = application.getString(data.baseLabelRes)
        )
        val topItem = TextItem(
            name = application.getString(StringRes.titleFormat, "云幕高度"),
            value = application.getString(data.topLabelRes)
        )
        val nestedItems = ArrayList<Triple<String, String, String>>().apply {
            add(Triple(
                "平均云底高度",
                data.meanBase?.let { application.getString(StringRes.heightFormat, it.toInt()) }
                    ?: application.getString(StringRes.noHeightData),
                "未来1小时"
            ))
            add(Triple(
                "平均云幕高度",
                data.meanTop?.let { application.getString(StringRes.heightFormat, it.toInt()) }
                    ?: application.getString(StringRes.noHeightData),
                "未来1小时"
            ))
        }
        val nestedCard = NestedCardItem(nestedItems)
        val thresholdCard = ListItem(
            items = createThresholdSettings()
        )
        // The previous card state is discarded. Each call rebuilds the whole item list and reads
        // the unit preferences and location source again.
        bannerState.update {
            WeatherCardState(
                detail = card,
                cardItems = listOf(sectionSpan, Divider) + buildList {
                    if (nestedItems.isNotEmpty()) {
                        add(nestedCard)
                    }
                } + listOf(coverItem, baseItem, topItem, thresholdCard),
                units = getUnitPreferences(),
                locationSource = getLocationSource()
            )
        }
    }

    /**
     * This is an expression with no else branch. Adding a new WeatherDetail subtype fails to
     * compile until it is routed here.
     */
    fun updateWeatherCard(weatherCard: WeatherDetail) = when (weatherCard) {
        is CloudCover -> updateCloudCoverCard(weatherCard)
        is Kp -> updateKpCard(weatherCard)
        is MeanWindDirection -> updateWindDirectionCard(weatherCard)
        is Overview -> updateWeatherStateCard(weatherCard)
        is Precipitation -> updatePrecipitationCard(weatherCard)
        is SatelliteCount -> updateElevationCard(weatherCard)
        is Sun -> updateSunCard(weatherCard)
        is Temperature -> updateMeanTemperatureCard(weatherCard)
        is Uvi -> updateUvCard(weatherCard)
        is Visibility -> updateVisibilityCard(weatherCard)
        is WindGust -> updateWindGustCard(weatherCard)
        is WindSpeed -> updateMeanWindCard(weatherCard)
    }



    private var heightOverride: Int? = null

    private var isLoadRequested = false

    private var useAlternativeHeight = false

    private var loadJob: Job? = null

    private val satelliteCache: MutableMap<String, SatelliteSignals>

    val weatherState: StateFlow<*>

    val weatherEvents: Flow<*>

    private val cardState: MutableStateFlow<CardState>

    val cardStateFlow: StateFlow<CardState>

    val cardCallbacks: CardCallbacks

    private var paramsData: ParamsData

    private val pendingJobs: MutableMap<CacheKey, Job>

    fun createUviCard(card: WeatherDetail.Uvi) {
        val index = card.data.index
        val valueText = if (index == null) {
            application.getString(StringRes.notAvailable)
        } else {
            // Locale.US keeps the digits in ASCII whatever the device locale is.
            String.format(Locale.US, "%d", index)
        }
        val header = CardItem.CardHeader(
            value = valueText,
            valueColor = CardStyles.valueColor,
            unit = UviFormatter.levelText(card.data.index),
            unitColor = CardStyles.unitColor,
            iconRes = null,
            label = null,
            caption = "世界卫生组织UVI",
            updatedAt = card.data.updatedAt,
        )
        val sectionTitle = application.getString(StringRes.aboutTitleFormat, application.getString(card.titleRes))
        val sectionText = application.getString(StringRes.uviDescription)
        val section = CardItem.TextItem(sectionTitle, sectionText)
        val thresholdItem = CardItem.ListItem(buildUviThresholds())
        cardState.update {
            val items = ArrayList<CardItem>()
            items.add(header)
            items.add(CardItem.Divider)
            val advice = UviFormatter.protectionAdvice(card.data.index)
            // The advice row is added only when the formatter returns text.
            if (advice.length > 0) {
                items.add(CardItem.TextItem("建议的防护措施", advice))
            }
            items.add(section)
            items.add(thresholdItem)
            CardState(card, items, getUnitPreferences(), cardCallbacks)
        }
    }

    fun dismissBanner() {
        // Kept in SavedStateHandle so the dismissal survives recreation of the view model.
        savedStateHandle["weather_banner_dismissed"] = true
    }

    fun createVisibilityCard(card: WeatherDetail.Visibility) {
        val visibility = card.data.visibility
        val valueText = if (visibility == null) {
            application.getString(StringRes.notAvailable)
        } else {
            String.format(Locale.US, "%d", visibility.roundToInt())
        }
        val header = CardItem.CardHeader(
            value = valueText,
            valueColor = CardStyles.valueColor,
            unit = card.data.unit,
            unitColor = CardStyles.unitColor,
            iconRes = null,
            label = null,
            caption = VisibilityFormatter.sourceLabel(card.data.source),
            updatedAt = card.data.updatedAt,
        )
        val sectionTitle = application.getString(StringRes.aboutTitleFormat, application.getString(card.titleRes))
        val sectionText = application.getString(StringRes.visibilityDescription)
        val section = CardItem.TextItem(sectionTitle, sectionText)
        val thresholdItem = CardItem.ListItem(buildVisibilityThresholds(getUnitPreferences()))
        cardState.update {
            val items = arrayListOf<CardItem>(header, CardItem.Divider, section, thresholdItem)
            CardState(card, items, getUnitPreferences(), cardCallbacks)
        }
    }

    fun resolveHeightMeters(): Int =
        WeatherHeight.resolve(weatherRepository.heightSetting, useAlternativeHeight).meters

    fun createWindDirectionCard(card: WeatherDetail.WindDirection) {
        val unitPreferences: UnitPreferences = getUnitPreferences()
        val degrees = card.data.degrees
        val headerValue = if (degrees == null) application.getString(StringRes.notAvailable) else "$degrees°"
        val style = CardStyles.directionValueColor
        // With no bearing, 0 is passed in place of a drawable.
        val iconRes = if (card.data.degrees == null) 0 else DrawableRes.arrow
        // The arrow is turned to the opposite of the reported bearing. For example, 270 becomes 90
        // and 350 becomes 170.
        val rotationDegrees = card.data.degrees?.let { (it + 180) % 360 }
        val directionText = WindFormatter.directionText(card.data.degrees)
        val updateTime = card.data.updatedAt
        val header = CardItem.CardHeader(
            value = headerValue,
            valueColor = style,
            unit = null,
            unitColor = null,
            iconRes = iconRes,
            iconRotation = rotationDegrees,
            label = directionText,
            caption = null,
            updatedAt = updateTime,
        )
        val sectionTitle = application.getString(StringRes.aboutTitleFormat, application.getString(card.titleRes))
        val titleText = application.getString(StringRes.windDirectionDescription)
        val section = CardItem.TextItem(sectionTitle, titleText)
        cardState.update {
            val items = arrayListOf<CardItem>(header, CardItem.Divider, section)
            CardState(card, items, unitPreferences, cardCallbacks)
        }
    }

    fun createWindGustCard(card: WeatherDetail.WindGust) {
        val unitPreferences: UnitPreferences = getUnitPreferences()
        val headerValue = if (card.data.windGust == null) {
            application.getString(StringRes.noData)
        } else {
            String.format(Locale.US, "%d", card.data.windGust.roundToInt())
        }
        val style = CardStyles.valueColor
        val unitText = card.data.unit
        val unitStyle = CardStyles.unitColor
        // The label and description come from the current selection's params, not from the card's
        // own data.
        val levelText = WindFormatter.levelText(selection.value.params.windGust)
        // A height override, when set, replaces the height resolved from settings in the caption.
        val rangeText = "未来1小时，高度" + (heightOverride ?: resolveHeightMeters()) + "m"
        val updateTime = card.data.updatedAt
        val header = CardItem.CardHeader(
            value = headerValue,
            valueColor = style,
            unit = unitText,
            unitColor = unitStyle,
            iconRes = null,
            label = levelText,
            caption = rangeText,
            updatedAt = updateTime,
        )
        val description = WindFormatter.description(selection.value.params.windGust)
        val sectionTitle = application.getString(StringRes.aboutTitleFormat, application.getString(card.titleRes))
        val titleText = application.getString(card.data.descriptionRes)
        val section = CardItem.TextItem(sectionTitle, titleText)
        val thresholdItem = CardItem.ListItem(buildWindGustThresholds(unitPreferences))
        cardState.update {
            val items = ArrayList<CardItem>()
            items.add(header)
            items.add(CardItem.Divider)
            // The description row is left out when there is no text for this gust value.
            if (description.length > 0) {
                items.add(CardItem.TextItem("风力描述", description))
            }
            items.add(section)
            items.add(thresholdItem)
            CardState(card, items, unitPreferences, cardCallbacks)
        }
    }

    fun createCloudCard(paramsData: ParamsData): WeatherDetail.Cloud {
        val meanCloudCover = paramsData.meanCloudCover
        val key = ThresholdKey.CLOUD_COVER_UPPER_BOUND
        val threshold = weatherRepository.getThreshold(key)
        val level = if (weatherRepository.isThresholdEnabled(key) && meanCloudCover != null) {
            // Only a cover strictly below the threshold counts as good, and equal is a warning.
            // The threshold is truncated first, so with 80.7 a cover of 80 is a warning.
            if (meanCloudCover < threshold.toInt()) ConditionLevel.Good else ConditionLevel.Warning
        } else {
            // A disabled threshold and a missing cover both give the unavailable level.
            ConditionLevel.Unavailable
        }
        val cloudData = CloudData(
            paramsData.meanCloudCover?.toInt(),
            paramsData.meanCeilingHeight?.toInt(),
            paramsData.meanCloudBase?.toInt(),
            paramsData.generatedTimeFor(WeatherKey.MeanCloudCover, WeatherKey.MeanCeilingHeight, WeatherKey.MeanCloudBase),
        )
        return WeatherDetail.Cloud(cloudData, heightRange = "0-1800m", level = level)
    }

    fun createWindSpeedCard(card: WeatherDetail.WindSpeed) {
        val unitPreferences: UnitPreferences = getUnitPreferences()
        val headerValue = if (card.data.meanWind == null) {
            application.getString(StringRes.noData)
        } else {
            String.format(Locale.US, "%d", card.data.meanWind.roundToInt())
        }
        val style = CardStyles.valueColor
        val unitText = card.data.unit
        val unitStyle = CardStyles.unitColor
        val levelText = WindFormatter.levelText(selection.value.params.meanWind)
        val rangeText = "未来1小时，高度" + (heightOverride ?: resolveHeightMeters()) + "m"
        val updateTime = card.data.updatedAt
        val header = CardItem.CardHeader(
            value = headerValue,
            valueColor = style,
            unit = unitText,
            unitColor = unitStyle,
            iconRes = null,
            label = levelText,
            caption = rangeText,
            updatedAt = updateTime,
        )
        val description = WindFormatter.description(selection.value.params.meanWind)
        val sectionTitle = application.getString(StringRes.aboutTitleFormat, application.getString(card.titleRes))
        val titleText = application.getString(StringRes.windSpeedDescription)
        val section = CardItem.TextItem(sectionTitle, titleText)
        val thresholdItem = CardItem.ListItem(windSpeedThresholdItems(unitPreferences))
        cardState.update {
            val items = ArrayList<CardItem>()
            items.add(header)
            items.add(CardItem.Divider)
            // The description row is left out when there is no text for this wind value.
            if (description.length > 0) {
                items.add(CardItem.TextItem("风力描述", description))
            }
            items.add(section)
            items.add(thresholdItem)
            CardState(card, items, unitPreferences, cardCallbacks)
        }
    }

    fun buildCloudThresholds(): List<ThresholdItem> {
        // The timestamp is read once so the item reports the update time at the moment it was
        // built.
        val lastUpdated = lastUpdateMillis
        val key = ThresholdKey.CLOUD_COVER_UPPER_BOUND
        val enabled = isThresholdEnabled(key)
        val value = getThreshold(key)
        return arrayListOf(
            ThresholdItem(
                title = "最大云覆盖率阈值",
                key = key,
                sliderEnabled = true,
                enabled = enabled,
                toggleVisible = true,
                valueRangeStart = 0.0f,
                valueRangeEnd = 100.0f,
                stepSize = 1.0f,
                unit = "%",
                value = value,
                updatedAtMillis = lastUpdated,
            ),
        )
    }

    /**
     * A request is current only while no newer id has been taken from the counter. Results for an
     * older id can be identified as stale.
     */
    fun isLatestRequest(requestId: Long): Boolean = requestCounter.get() == requestId

    suspend fun loadKeys(
        selection: WeatherUiState,
        height: Int,
        keys: List<WeatherKey>,
        checkRefreshAge: Boolean,
    ) {
        // An empty key list makes no repository call.
        if (keys.isEmpty()) {
            return
        }
        try {
            weatherRepository.fetchParams(
                selection.latitude,
                selection.longitude,
                selection.selectedMidnightMillis,
                selection.timeOffset,
                height,
                keys,
                false,
                checkRefreshAge,
            )
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that cancelling the caller's job still stops it. Every
            // other failure is swallowed and the caller gets no error.
            throw e
        } catch (e: Exception) {
            // Other failures are ignored.
        }
    }

    fun loadRemainingKeys(state: WeatherUiState, height: Int, loadedKeys: List<WeatherKey>, previousJob: Job?) {
        // The key holds the instant (midnight plus offset), not the two parts, so the same moment
        // split differently maps to the same pending job.
        val key = CacheKey(state.latitude, state.longitude, height, state.selectedMidnightMillis + state.timeOffset)
        val activeJob = pendingJobs[key]
        // A load for the same place, height and instant is already running, so a second one is not
        // queued.
        if (activeJob != null && activeJob.isActive) {
            return
        }
        // Only keys not already fetched are requested. If every key was loaded, loadKeys returns
        // at once on the empty list.
        val remainingKeys = (WeatherParameterSets.Home + WeatherParameterSets.Additional)
            .filter { !loadedKeys.contains(it) }
        // The job starts lazily so that it is in pendingJobs and has its completion handler before
        // its body can run. Otherwise a fast finish could try to remove the entry before it was
        // stored.
        val job = viewModelScope.launch(start = CoroutineStart.LAZY) {
            supervisorScope {
                // Waits for the earlier batch so the remaining keys are fetched after it, not
                // alongside it.
                previousJob?.join()
                loadKeys(state, height, remainingKeys, false)
            }
        }
        pendingJobs[key] = job
        job.invokeOnCompletion { throwable -> removePendingJob(key, job, throwable) }
        job.start()
    }

    suspend fun getSatellites(
        latitude: Double,
        longitude: Double,
        altitude: Double,
        timestamp: Long,
        cutoffAngle: Double,
    ): SatelliteSignals {
        val preferences: SatellitePreferences = weatherRepository.satellitePreferences
        // Satellite preferences are part of the key, so changing them misses the cache instead of
        // returning results for the old settings.
        val cacheKey = "$latitude/$longitude/$altitude/$timestamp/$cutoffAngle/$preferences"
        val cached = synchronized(satelliteCache) {
            satelliteCache[cacheKey]
        }
        if (cached != null) {
            return cached
        }
        // The lock is not held during the computation. Two callers with the same key can both
        // compute, and the later write replaces the earlier entry.
        return withContext(Dispatchers.Default) {
            val result = weatherRepository.computeSatellites(
                preferences,
                latitude,
                longitude,
                altitude,
                timestamp,
                cutoffAngle,
            )
            synchronized(satelliteCache) {
                satelliteCache[cacheKey] = result
            }
            result
        }
    }

    fun reloadSelection(): Job? {
        isLoadRequested = false
        val value = selectionState.value
        // With no selection there is nothing to load, so the page switches to the no-location page
        // and no job is returned.
        if (!value.hasSelection()) {
            selectionState.value = value.copy(showPage = WeatherUiState.ShowPage.NoLocationPage)
            return null
        }
        return restoreHomeSelection()
    }

    fun refreshToCurrentTime(): Job? {
        isLoadRequested = true
        val value = selectionState.value
        val updated = value.withCurrentTime()
        // The time is unchanged, so an active load is reused rather than restarted. A load is
        // started again only from the error or loading page.
        if (updated.selectedMidnightMillis == value.selectedMidnightMillis && updated.timeOffset == value.timeOffset) {
            val job = currentJob
            if (job != null && job.isActive) {
                return currentJob
            }
            if (selectionState.value.showPage is WeatherUiState.ShowPage.ErrorPage) {
                return loadWeather(LoadReason.InitialLoad)
            }
            if (selectionState.value.showPage is WeatherUiState.ShowPage.LoadingPage) {
                return launchLoad()
            }
            // Nothing needs loading, so null is returned and no job is started.
            return null
        }
        selectionState.value = updated
        return loadWeather(LoadReason.InitialLoad)
    }

    // Moves whole days of the time offset into the selected midnight.
    fun WeatherUiState.normalizeDayOffset(): WeatherUiState {
        // floorDiv and floorMod round toward negative infinity, so a negative offset still leaves
        // a remainder in 0 until one day. For example, an offset of -3600000 gives days = -1 and a
        // remainder of 82800000, which moves the midnight back one day.
        val days = Math.floorDiv(timeOffset, 86400000L)
        val remainder = Math.floorMod(timeOffset, 86400000L)
        return copy(
            selectedMidnightMillis = selectedMidnightMillis + days * 86400000L,
            timeOffset = remainder,
        )
    }



    private fun kpIndexCard(paramsData: ParamsData): WeatherCard.Kp {
        val kpIndex = paramsData.kpIndex
        val thresholdKey = ThresholdKey.KP_UPPER_BOUND
        val threshold = weatherRepository.getFloatThreshold(thresholdKey)
        val threslow = weatherRepository.getBooleanThreshold(thresholdKey)
        val opticalStatus =
            if (!threslow || kpIndex == null || kpIndex == -999) {
                CoverStatus.Unavailable
            } else if (kpIndex < threshold.toInt()) CoverStatus.Good else CoverStatus.Warning
        // The description is built from the raw index, including null or -999.
        val description = SectionFactory.Companion.forKpIndex(paramsData.kpIndex)
        val kpData = KpDetail(
            index = paramsData.kpIndex,
            level = description.info,
            guide = description.items,
            generatedTime = generatedTimeFor(paramsData, WeatherKey.KpIndex)
        )
        return WeatherCard.Kp(
            value = kpData,
            opticalStatus = opticalStatus,
            status = description.info
        )
    }

    private fun precipitationCard(paramsData: ParamsData): WeatherCard.Precipitation {
        val precipProb = paramsData.precipProb
        val thresholdKey = ThresholdKey.PRECIP_PROB_UPPER_BOUND
        val thres = weatherRepository.getFloatThreshold(thresholdKey)
        val threslow = weatherRepository.getBooleanThreshold(thresholdKey)
        val cs =
            if (!threslow || precipProb == null) {
                CoverStatus.Unavailable
            } else if (precipProb < thres.toInt()) CoverStatus.Good else CoverStatus.Warning
        val data = PrecipitationData(
            probability = paramsData.precipProb?.toInt(),
            precipitationType = paramsData.precipType,
            generatedTime = generatedTimeFor(
                paramsData,
                WeatherKey.PrecipProb,
                WeatherKey.PrecipType,
                WeatherKey.IsRain,
                WeatherKey.IsSnow
            ),
            rainProbability = paramsData.isRain?.let { isRain -> if (isRain.toInt() == 1) 100 else 0 },
            snowProbability = paramsData.isSnow?.let { isSnow -> if (isSnow.toInt() == 1) 100 else 0 }
        )
        return WeatherCard.Precipitation(
            value = data,
            opticalStatus = cs,
            status = "未来1小时"
        )
    }

    // ─────────── 数据源 ───────────
    var currentParams = ParamsData()
        /**
         * Only this class can replace the current parameters.
         */
        private set(value) {
            field = value
        }

    private val cancelVersion = AtomicLong(0)

    private var currentSelection: WeatherUiState? = null

    private var cardRefreshJob: Job? = null

    private var lastKey: CacheKey? = null

    private var geocodeJob: Job? = null

    // 只读的选择状态
    private val selectionFlow: StateFlow<WeatherUiState> = selectionState.asStateFlow()

    private var hasPendingRefresh = false

    fun getKpThresholdItems(): List<ThresholdItem> {
        val lastUpdate = lastUpdateMillis
        val item = ThresholdItem(
            title = "最高Kp指数阈值",
            key = ThresholdKey.KP_UPPER_BOUND,
            toggleVisible = true,
            enabled = isThresholdEnabled(ThresholdKey.KP_UPPER_BOUND),
            sliderEnabled = true,
            valueRangeStart = 0f,
            valueRangeEnd = 9f,
            stepSize = 1f,
            value = getThreshold(ThresholdKey.KP_UPPER_BOUND),
            updatedAtMillis = lastUpdate
        )
        return arrayListOf(item)
    }

    fun getVipSpeedThresholdItems(unitPreferences: UnitPreferences): List<ThresholdItem> {
        val lastUpdate = lastUpdateMillis
        val thresholdOption = ThresholdItem(
            title = "最大平均风速阈值",
            key = ThresholdKey.MEAN_WIND_SPEED_UPPER_BOUND,
            toggleVisible = true,
            enabled = isThresholdEnabled(ThresholdKey.MEAN_WIND_SPEED_UPPER_BOUND),
            sliderEnabled = true,
            valueRangeStart = 0f,
            valueRangeEnd = when (unitPreferences.windSpeedUnit) {
                // The 22 m/s upper bound is converted and rounded to a whole number. For example,
                // 79.2 km/h becomes 79.
                WindSpeedUnit.KM_H -> UnitConverter.toKmh(22f)
                    .roundToInt()
                    .toFloat()

                WindSpeedUnit.M_S -> 22f
                WindSpeedUnit.MPH -> UnitConverter.toMph(22f)
                    .roundToInt()
                    .toFloat()

                WindSpeedUnit.KNOTS -> UnitConverter.toKnots(22f)
                    .roundToInt()
                    .toFloat()
            },
            stepSize = 1f,
            unit = when (unitPreferences.windSpeedUnit) {
                WindSpeedUnit.KM_H -> "km/h"
                WindSpeedUnit.M_S -> "m/s"
                WindSpeedUnit.MPH -> "mph"
                WindSpeedUnit.KNOTS -> "knots"
            },
            value = when (unitPreferences.windSpeedUnit) {
                // The stored threshold is in m/s, as the M_S branch uses it directly. It is
                // converted to the chosen unit and rounded for display.
                WindSpeedUnit.KM_H -> UnitConverter.toKmh(
                    getThreshold(
                        ThresholdKey.MEAN_WIND_SPEED_UPPER_BOUND
                    )
                )
                    .roundToInt()

                WindSpeedUnit.M_S -> getThreshold(
                    ThresholdKey.MEAN_WIND_SPEED_UPPER_BOUND
                ).roundToInt()

                WindSpeedUnit.MPH -> UnitConverter.toMph(
                    getThreshold(
                        ThresholdKey.MEAN_WIND_SPEED_UPPER_BOUND
                    )
                )
                    .roundToInt()

                WindSpeedUnit.KNOTS -> UnitConverter.toKnots(
                    getThreshold(
                        ThresholdKey.MEAN_WIND_SPEED_UPPER_BOUND
                    )
                )
                    .roundToInt()
            }.toFloat(),
            updatedAtMillis = lastUpdate
        )

        val unitSelect = ThresholdItem(
            title = "风速单位",
            unitKind = ThresholdItem.UnitKind.WindSpeed,
            unitOptions = arrayListOf<Pair<Int, SpeedUnit>>(
                View.generateViewId() to SpeedUnit.M_S,
                View.generateViewId() to SpeedUnit.MPH,
                View.generateViewId() to SpeedUnit.KNOTS,
                View.generateViewId() to SpeedUnit.KM_H
            ),
            currentUnit = when (getUnitPreferences().windSpeedUnit) {
                WindSpeedUnit.M_S -> SpeedUnit.M_S
                WindSpeedUnit.MPH -> SpeedUnit.MPH
                WindSpeedUnit.KNOTS -> SpeedUnit.KNOTS
                WindSpeedUnit.KM_H -> SpeedUnit.KM_H
            },
            updatedAtMillis = lastUpdate
        )
        return arrayListOf(
            thresholdOption,
            unitSelect
        )
    }

    private fun weatherSymbolCard(paramsData: ParamsData): WeatherCard.Overview {
        return WeatherCard.Overview(
            value = WeatherSymbolData(
                symbol = paramsData.weatherSymbol,
                generatedTime = generatedTimeFor(paramsData, WeatherKey.WeatherSymbol)
            ),
            opticalCoverStatus = CoverStatus.Unavailable,
            status = "未来1小时"
        )
    }

    fun onSelectionChanged(selection: WeatherUiState) {
        val cacheKey = CacheKey(
            latitude = selection.latitude,
            longitude = selection.longitude,
            altitude = WeatherHeight.Ground.meters,
            time = selection.targetTimeMillis + selection.timeOffset
        )
        // The flow is relaunched when the key changes or the previous collection is no longer
        // active. Otherwise the current data is only re-published under the same key.
        if (cachedKey != cacheKey || geocodeJob?.isActive != true) {
            geocodeJob?.cancel()
            cachedKey = cacheKey
            // The pair is reset to empty data first, so observers never see the previous key's
            // parameters paired with the new key.
            paramsState.value = cacheKey to ParamsData()
            geocodeJob = viewModelScope.launch {
                createFlow(ParamsFlowSource(this@WeatherViewModel, cacheKey))
                    .withErrorHandler(ParamsErrorHandler(this@WeatherViewModel, cacheKey))
                    .collect(ParamsCollector(this@WeatherViewModel, cacheKey))
            }
        } else {
            paramsState.value = cacheKey to paramsState.value.second.accessOrElseOf()
        }
    }

    fun onLocationChanged() {
        val selection = selectionState.value
        if (!isSelectionReady(selection)) return
        // Only latitude and longitude are compared, so a change of time alone does not restart
        // this job.
        val locationKey = selection.latitude to selection.longitude
        if (locationKey == cachedPair) return
        weatherJob?.cancel()
        cachedPair = locationKey
        weatherJob = viewModelScope.launch {
            // A new limiter with a limit of 2 is created for each location job.
            val limiter = createLimiter(2)
            JobBuilders.runScoped(
                HeightLoader(
                    this@WeatherViewModel,
                    limiter,
                    selection
                )
            )
        }
    }

    fun onHeightChanged(selection: WeatherUiState, heightMeters: Int) {
        val cacheKey = CacheKey(
            latitude = selection.latitude,
            longitude = selection.longitude,
            altitude = heightMeters,
            time = selection.targetTimeMillis + selection.timeOffset
        )
        val currentSelection = selectionState.value
        // 只处理与当前选择及解析高度一致的请求
        if (!(currentSelection.latitude == cacheKey.latitude && currentSelection.longitude == cacheKey.longitude && currentSelection.targetTimeMillis + currentSelection.timeOffset == cacheKey.time && getResolvedHeightMeters() == cacheKey.altitude)) return
        // The same key with a live job is not restarted. Only fresh copies are taken. State is
        // re-emitted, and the revision bumped, only when the copy differs from what is already
        // shown.
        if (lastKey == cacheKey && activeJob?.isActive == true) {
            currentParams = currentParams.accessOrElseOf()

            val copiedLatest = currentSelection.curParamsData.accessOrElseOf()
            if (copiedLatest != currentSelection.curParamsData) {
                selectionState.value = currentSelection.copy(
                    weatherCards = buildCards(
                        copiedLatest,
                        currentSelection.curSatelliteCount,
                        currentSelection.satelliteLoadState
                    ),
                    curParamsData = copiedLatest,
                    weatherDataRevision = ++lastRefreshTime
                )
                updateCard()
            }
            return
        }

        // This is true only when latitude, longitude and time match the last key, so just the
        // altitude changed.
        val shouldResetParams = lastKey?.let {
            it.latitude == cacheKey.latitude &&
                    it.longitude == cacheKey.longitude &&
                    it.time == cacheKey.time
        } == true

        // 同一位置与时间只换高度时，保留与高度无关的参数
        currentParams = if (shouldResetParams) {
            // The keys marked dependsOnHeight are replaced from an empty ParamsData.
            // Height-independent values stay visible while the new height loads.
            withUpdatedParams(
                selectionState.value.curParamsData,
                ParamsData(),
                WeatherKey.entries.filter { it.dependsOnHeight }
            )
                .accessOrElseOf()
        } else {
            ParamsData()
        }
        // The old job is cancelled before lastKey moves. Its pending emissions then cannot be
        // taken for the new key.
        activeJob?.cancel()
        lastKey = cacheKey
        this.currentSelection = null
        overrideHeight = null

        selectionState.value = currentSelection.copy(
            weatherCards = buildCards(
                currentParams,
                currentSelection.curSatelliteCount,
                currentSelection.satelliteLoadState
            ),
            curParamsData = currentParams,
            showPage = if (currentParams.paramGeneratedTimes.isEmpty()) WeatherUiState.ShowPage.LoadingPage else WeatherUiState.ShowPage.SuccessPage,
            weatherDataRevision = 0L
        )
        // UNDISPATCHED runs the collection in the caller until its first suspension, so the flow
        // has started before this method returns.
        activeJob = viewModelScope.launch(start = CoroutineStart.UNDISPATCHED) {
            createFlow(StatusFlowSource(this@WeatherViewModel, cacheKey))
                .withErrorHandler(StatusErrorHandler(this@WeatherViewModel, cacheKey))
                .collect(StateUpdateCollector(this@WeatherViewModel, cacheKey))
        }
    }

    fun loadSatelliteCount(): Job {
        // The version is bumped before the launch. Cancellation is cooperative, so a fetch that
        // still completes after a newer call is rejected by the version check further down.
        val requestVersion = cancelVersion.incrementAndGet()
        currentJob?.cancel()
        return viewModelScope.launch(DefaultDispatcher.get()) {
            val value = selectionState.value
            val loadState = LoadState.Loading
            // The loading state is published from the snapshot taken at launch.
            selectionState.value = value.copy(
                weatherCards = buildWeatherData(value.curParamsData, value.curSatelliteCount, loadState),
                satelliteLoadState = loadState
            )
            val satellites = fetchLocation(
                value.latitude,
                value.longitude,
                appRepository.altitudeAt(value.latitude, value.longitude),
                value.targetTimeMillis + value.timeOffset,
                weatherRepository.getSatelliteSettings().cutoffAngle
            )
            // 期间若已发起更新的请求，则丢弃本次结果
            if (cancelVersion.get() == requestVersion) {
                // State is re-read after the fetch, so changes made while it ran are kept and only
                // the satellite fields are replaced.
                val latest = selectionState.value
                val updated = latest.copy(
                    weatherCards = buildWeatherData(
                        latest.curParamsData,
                        satellites ?: SatelliteSignals(),
                        getSatelliteLoadState(satellites)
                    ),
                    curSatelliteCount = satellites ?: SatelliteSignals(),
                    satelliteLoadState = getSatelliteLoadState(satellites)
                )
                selectionState.value = updated
                // Only a state on the success page is stored through setCurrentSelection.
                if (updated.showPage is WeatherUiState.ShowPage.SuccessPage) {
                    setCurrentSelection(updated)
                }
            }
        }.also { currentJob = it }
    }

    /**
     * Only the card type currently shown in the banner is rebuilt, from the latest parameters.
     */
    fun updateCard() {
        val paramsData = selectionFlow.value.curParamsData
        val currentCard = bannerState.value.card
        val item: WeatherCard = when (currentCard) {
            is WeatherCard.Overview -> weatherSymbolCard(paramsData)
            is WeatherCard.Precipitation -> precipitationCard(paramsData)
            is WeatherCard.Kp -> kpIndexCard(paramsData)
            is WeatherCard.WindSpeed -> buildWindSpeedCard(paramsData)
            is WeatherCard.WindGust -> buildWindGustCard(paramsData)
            is WeatherCard.MeanWindDirection -> buildMeanWindDirectionCard(
                paramsData
            )

            is WeatherCard.Sun -> buildSunTimesItem(paramsData)
            is WeatherCard.CloudCover -> buildCloudCoverCard(paramsData)
            is WeatherCard.Uvi -> buildUviCard(paramsData)
            is WeatherCard.Visibility -> buildVisibilityCard(paramsData)
            is WeatherCard.Temperature -> buildTemperatureItem(paramsData)
            is WeatherCard.SatelliteCount -> buildSatelliteCountItem(
                paramsData,
                selectionFlow.value.curSatelliteCount
            )
        }
        updateWeatherCard(item)
    }



    private var updateJob: Job? = null

    fun getThresholdItems(): List<ThresholdItem> = arrayListOf(
        ThresholdItem(
            key = ThresholdKey.PRECIP_PROB_UPPER_BOUND,
            title = "最大降水概率阈值", toggleVisible = true, enabled = isThresholdEnabled(ThresholdKey.PRECIP_PROB_UPPER_BOUND), sliderEnabled = true,
            valueRangeStart = 0f, valueRangeEnd = 100f, value = getThreshold(ThresholdKey.PRECIP_PROB_UPPER_BOUND),
            stepSize = 1f, unit = "%",
            updatedAtMillis = lastUpdateMillis,
        )
    )

    fun refresh() {
        // The dismissed-banner flag doubles as the in-flight marker, so a call made while a
        // refresh is running is ignored.
        if (bannerDismissedState.value) return

        currentJob?.cancel()
        bannerDismissedState.value = true
        hasPendingRefresh = false
        // UNDISPATCHED runs the block in the caller right away, up to its first suspension.
        updateJob = viewModelScope.launch(
            start = CoroutineStart.UNDISPATCHED,
            block = block@{
                try {
                    val updated = coroutineScope { RefreshLoop(this@WeatherViewModel)() }
                    if (!updated) {
                        // A failed refresh bumps the request counter. A loading page turns into
                        // the error page, and any other page stays as it is.
                        requestCounter.incrementAndGet()
                        _selectionState.update { current ->
                            current.copy(
                                showPage = if (current.showPage == WeatherUiState.ShowPage.LoadingPage)
                                    WeatherUiState.ShowPage.ErrorPage
                                else current.showPage
                            )
                        }
                    }
                    // Success is reported only if nothing asked for another refresh while this one
                    // ran.
                    refreshChannel.emit(if (updated && !hasPendingRefresh) "数据已更新" else "数据更新失败")
                } catch (e: CancellationException) {
                    // Cancellation is rethrown, so it is never reported as a failed update.
                    throw e
                } catch (e: Exception) {
                    refreshChannel.emit("数据更新失败")
                } finally {
                    requestScope = null
                    // Resetting the flag here lets the next refresh run, whether this one
                    // succeeded, failed or was cancelled.
                    bannerDismissedState.value = false
                }
            }
        )
    }

    fun buildSatelliteStatus(paramsData: ParamsData, satelliteCount: SatelliteSignals, satelliteLoadState: LoadState): WeatherDetail.SatelliteCount {
        if (satelliteLoadState != LoadState.Available) {
            return WeatherDetail.SatelliteCount(SatelliteInfo(null, weatherRepository.getSatellitePreferences().cutoffAngle, paramsData.dateGenerated), indicatorState = WeatherLevel.Unavailable)
        }
        val prefs = weatherRepository.getSatellitePreferences()
        var count = 0
        // Only enabled constellations count. For example, GPS 8 plus BeiDou 6 gives 14.
        if (prefs.includeGps) count += satelliteCount.gpsCount
        if (prefs.includeBeidou) count += satelliteCount.beidouCount
        if (prefs.includeGlonass) count += satelliteCount.glonassCount
        if (prefs.includeGalileo) count += satelliteCount.galileoCount
        val threshold = weatherRepository.getFloatThreshold(ThresholdKey.SATELLITE_COUNT_LOWER_BOUND)
        // If the threshold is switched off, the state is Unavailable whatever the count. With it
        // on and a bound of 12, a count of 14 is Good.
        val state =
            if (weatherRepository.getBooleanThreshold(ThresholdKey.SATELLITE_COUNT_LOWER_BOUND)) {
                if (count >= threshold) WeatherLevel.Good else WeatherLevel.Warning
            } else WeatherLevel.Unavailable
        return WeatherDetail.SatelliteCount(SatelliteInfo(count, prefs.cutoffAngle, paramsData.dateGenerated), indicatorState = state)
    }

    fun updateSatellites(requestId: Long, lat: Double, lon: Double, timeMillis: Long, alt: Double) {
        // Taking a new version makes every older launch drop its result after the fetch.
        val version = cancelVersion.incrementAndGet()
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch {
            val satellites = fetchLocation(lat, lon, alt, timeMillis, weatherRepository.getSatellitePreferences().cutoffAngle.toDouble())
            // 丢弃已被更新请求取代的结果
            if (!isRequestCurrent(requestId) || cancelVersion.get() != version) return@launch
            val current = _selectionState.value
            val updated = current.copy(
                weatherCards = buildWeatherData(current.curParamsData, satellites ?: SatelliteSignals(), getSatelliteLoadState(satellites)),
                curSatelliteCount = satellites ?: SatelliteSignals(),
                satelliteLoadState = getSatelliteLoadState(satellites),
            )
            _selectionState.value = updated
            onSelectionUpdated(updated)
        }
    }

}

/**
 * 为每个可用高度并发预加载天气参数，当前高度排在最后
 */
suspend fun CoroutineScope.preloadHeights(
    viewModel: WeatherViewModel,
    rateLimiter: Semaphore,
    state: WeatherUiState,
) {
    val heights = WeatherHeight.entries
        .filter { !it.requiresMembership || viewModel.isVisible }
        .sortedBy { it.meters == viewModel.currentHeight }

    for (height in heights) {
        launch {
            // The current and Ground heights wait for any running selection job before they
            // request.
            if (height.meters == viewModel.currentHeight || height == WeatherHeight.Ground) {
                viewModel.selectionJob?.join()
            }
            // Acquire stays outside try, so release runs only after a permit was actually taken.
            rateLimiter.acquire()
            try {
                try {
                    viewModel.weatherRepository.requestParams(
                        latitude = state.latitude,
                        longitude = state.longitude,
                        selectedMidnightMillis = state.selectedMidnightMillis,
                        timeOffset = state.timeOffset,
                        heightMeters = height.meters,
                        parameterSets = WeatherParameterSets.Height,
                        false,
                        false,
                    )
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so the catch below cannot swallow it and the
                    // coroutine still stops.
                    throw e
                } catch (e: Exception) {
                    // 预加载单个高度失败不影响其他高度和整体流程
                }
            } finally {
                rateLimiter.release()
            }
        }
    }
}

private class RefreshLoop(private val viewModel: WeatherViewModel) {

    suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.requestScope = scope
        viewModel.weatherRepository.refreshWeather()
        // 将当前选中的日期与时间偏移同步到状态
        val selection = viewModel.currentSelection
        viewModel._state.update {
            it.copy(
                selectedMidnightMillis = selection.selectedMidnightMillis,
                timeOffset = selection.timeOffset,
            )
        }
        // 选中状态出现异常时将刷新状态切换为等待状态
        if (!viewModel.checkSelection(viewModel._state.value)) {
            // The refresh is only marked as pending and no weather is loaded.
            viewModel.hasPendingRefresh = true
            return
        }
        // 重新加载天气数据
        viewModel.loadWeather(RefreshReason.UserPullToRefresh).join()
        // 等待刷新时触发的所有选择状态变更
        do {
            // Joining a job can start a new selectionJob, so loop until the reference stays the
            // same across a join.
            val job = viewModel.selectionJob
            job?.join()
        } while (job != viewModel.selectionJob)

        viewModel._state.update {
            it.copy(
                weatherCards = viewModel.buildWeatherData(
                    it.curParamsData,
                    it.curSatelliteCount,
                    it.satelliteLoadState
                )
            )
        }
    }
}

private class GroundFetchFailed(
    private val meters: Int,
    private val force: Boolean,
    private val viewModel: WeatherViewModel,
    private val state: WeatherUiState,
    private val reason: RefreshReason,
    private val scope: CoroutineScope?
) {

    /**
     * 预加载地面参数
     *
     * @return 返回加载结果，true操作失败，false操作成功
     */
    suspend fun fetch(): Boolean {
        val height = WeatherHeight.Ground
        // Skipping the fetch, because the height is already Ground or force is set, counts as
        // success (false).
        return if (meters == height.meters || force) {
            false
        } else {
            try {
                // The fetch counts as foreground if the user started it or a scope was passed in.
                val isForegroundFetch = reason.isUserInitiated || scope != null
                when (
                    viewModel.weatherRepository.fetchParams(
                        latitude = state.latitude,
                        longitude = state.longitude,
                        selectedMidnightMillis = state.selectedMidnightMillis,
                        timeOffset = state.timeOffset,
                        heightMeters = height.meters,
                        parameterSets = WeatherParameterSets.Ground,
                        isForegroundFetch = isForegroundFetch,
                        requestPriority = RequestPriority.Foreground
                    )
                ) {
                    // 成功获取数据
                    is ApiResult.Success -> {
                        false
                    }

                    // 失败
                    else -> {
                        true
                    }
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown; any other exception is reported as a failure (true).
                throw e
            } catch (e: Exception) {
                true
            }
        }
    }
}
