/*
 * Holds the state of the weather screens and runs every load behind them. One WeatherUiState flow
 * carries the selected place, day, time-of-day offset, params, satellite counts, cards and page.
 * Each load resolves a request height, asks the repository for parameter sets, and collects the
 * resulting ParamsData into that state. buildCards then turns the data into twelve detail cards,
 * each with a status from the stored thresholds. Detail-sheet builders turn one card into header,
 * text and threshold rows on a separate flow, and settings changes arrive through one callback
 * object and are saved asynchronously. Request counters, version counters and per-key job maps
 * make results of a superseded request get dropped instead of overwriting newer state.
 */
package unnamed

import android.app.Application
import android.os.SystemClock
import android.view.View
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.welvefen.safesky.core.model.weather.NavigationSystem
import com.welvefen.safesky.core.model.weather.ParamsData
import com.welvefen.safesky.core.model.weather.SatellitePreferences
import com.welvefen.safesky.core.model.weather.TemperatureUnit
import com.welvefen.safesky.core.model.weather.ThresholdKey
import com.welvefen.safesky.core.model.weather.UnitPreferences
import com.welvefen.safesky.core.model.weather.VisibilityUnit
import com.welvefen.safesky.core.model.weather.WeatherHeight
import com.welvefen.safesky.core.model.weather.WeatherKey
import com.welvefen.safesky.core.model.weather.WeatherParameterSets
import com.welvefen.safesky.core.model.weather.WindSpeedUnit
import com.welvefen.safesky.core.model.weather.generatedTimeFor
import com.welvefen.safesky.core.model.weather.hasMissingParams
import com.welvefen.safesky.core.model.weather.withUpdatedParams
import com.welvefen.safesky.core.network.ApiResult
import com.welvefen.safesky.core.network.MsgResult
import java.time.LocalDate
import java.time.ZoneId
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
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext
import unnamed.CardItem.Divider
import unnamed.CardItem.ListItem
import unnamed.CardItem.NestedCardItem
import unnamed.CardItem.TextItem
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

/**
 * The repository supplies forecasts, thresholds, unit and satellite preferences and satellite
 * counts. The geocoder names coordinates. savedStateHandle keeps the selected day, offset and
 * banner flag across process recreation. appRepository supplies the membership and profile flows
 * read below.
 */
class WeatherViewModel(
    val weatherRepository: WeatherRepository,
    private val application: Application,
    private val locationGeocoder: LocationGeocoder,
    private val savedStateHandle: SavedStateHandle,
    private val appRepository: AppSessionRepository,
) : BaseViewModel() {
    /**
     * Plain aliases of constructor properties; they add no behaviour of their own.
     */
    private val weatherRepo get() = weatherRepository
    private val context get() = application
    private val dataSource get() = appRepository
    /**
     * Read from the repository on every access, so each card build sees the latest units. The
     * JvmName keeps this getter's JVM signature from clashing with the public getUnitPreferences()
     * function.
     */
    @get:JvmName("currentUnitPreferences")
    private val unitPreferences: UnitPreferences get() = getUnitPreferences()

    /**
     * Falls back to a default UnitPreferences when the repository has none stored, so no caller
     * has to handle null.
     */
    fun getUnitPreferences(): UnitPreferences = weatherRepository.getUnitPreferences() ?: UnitPreferences()

    /**
     * Threshold values are kept in the base unit, so each slider builder converts the value for
     * display and toBaseUnit converts slider values back.
     */
    private fun getThreshold(key: ThresholdKey): Float = weatherRepository.getFloatThreshold(key)

    /**
     * When a threshold is switched off, the matching card builder gives that factor the
     * Unavailable status, and computeWeatherScore leaves it out.
     */
    private fun isThresholdEnabled(key: ThresholdKey): Boolean = weatherRepository.getBooleanThreshold(key)



    companion object {
        // Tag passed to logError when beaufortScale receives a negative speed.
        @JvmField
        val TAG: String = WeatherViewModel::class.java.simpleName

        /** A slider value in the user's units, converted to the stored base unit. */
        @JvmStatic
        fun getDisplayThreshold(viewModel: WeatherViewModel, key: ThresholdKey, displayValue: Float, preferences: UnitPreferences): Float =
            viewModel.toBaseUnit(key, displayValue, preferences)
    }

    private val cache = mutableMapOf<CacheKey, ParamsData>()

    /**
     * Reads the same SavedStateHandle key that dismissBanner writes, so it emits true after a
     * dismissal and still holds it after the process is recreated.
     */
    val bannerDismissed = savedStateHandle.getStateFlow("weather_banner_dismissed", false)

    // ===== 选择状态 =====

    private val initialSelection = restoreSelectedTime()

    /**
     * Single selection state; selectionState and selectionFlow below are this same flow under
     * other names, so a write through any of them reaches every reader.
     */
    private val _selection = MutableStateFlow(initialSelection)

    private val selection = _selection.asStateFlow()
//===== 参数状态 =====

    private val _params = MutableStateFlow<Pair<CacheKey?, ParamsData>>(null to ParamsData())

    /**
     * Recomputed whenever the selection or _params changes. Cached params are used only when their
     * key has the selection's coordinates and absolute time (midnight plus offset); otherwise an
     * empty ParamsData is used, so data held for another place or time never reaches the cards.
     */
    val items = combine(selection, _params) { sl, p ->
        val (key, data) = p
        // Cached params only apply when they belong to the selected location and time
        val ds = if (key != null && key.latitude == sl.latitude &&
            key.longitude == sl.longitude &&
            key.timeMillis == sl.selectedMidnightMillis + sl.timeOffset
        ) data.accessOrElseOf() else ParamsData()
        // withUpdatedParams is given the selection's own params and only the keys that do not
        // depend on height, then the merged data goes to buildCards with the selection's satellite
        // values.
        val curParamsData = sl.curParamsData
        val filteredParams = WeatherKey.entries.filter { !it.dependsOnHeight }
        buildCards(
            ds.withUpdatedParams(curParamsData, filteredParams),
            sl.curSatelliteCount,
            sl.satelliteLoadState
        )
    }

    /**
     * Carries toast texts. The one-slot buffer lets an emit return at once while a subscriber is
     * still busy with the previous message.
     */
    val refreshChannel = MutableSharedFlow<String>(extraBufferCapacity = 1)

    val alertBanner = refreshChannel.asSharedFlow()

    private val _bannerDismissed = MutableStateFlow(false)

    val bannerDismissed2 = _bannerDismissed.asStateFlow()

    private val _bannerState = MutableStateFlow(CardState())

    // 当前选中卡片的横幅状态
    private val bannerState = MutableStateFlow(CardState())

    private val _weather = MutableStateFlow(emptyList<WeatherDetail>())

    val loading = _weather.asStateFlow()

    /**
     * One callback object handed to every CardState and to the settings screen. Toggles, unit
     * picks and slider values are saved through saveSettingsAsync, while the integer callback is
     * treated as a height choice.
     */
    val historyFlow = object : LocationSource {
        override fun onSwitchChanged(key: ThresholdKey, value: Boolean) {
            saveSettingsAsync { SatelliteToggleLambda.toggle(this@WeatherViewModel, key, value) }
        }

        override fun onUnitChanged(kind: UnitKind, unit: SpeedUnit) {
            saveSettingsAsync { UnitUpdateLambda.update(this@WeatherViewModel, kind, unit) }
        }

        override fun onValueChanged(key: ThresholdKey, value: Float) {
            saveSettingsAsync { CutoffAngleLambda.update(this@WeatherViewModel, key, value) }
        }

        // The height choice row offers WeatherHeight meters values, and this callback forwards the
        // picked number as a requested height.
        override fun onIntValueChanged(ref: Int) {
            setRequestedHeight(ref)
        }
    }

    private val _refreshEvent = MutableStateFlow<CacheKey?>(null)

    val refreshEvent = _refreshEvent.asStateFlow()

    /**
     * Read by every threshold builder as the stamp for updatedAtMillis; it is written only through
     * cacheStamp.
     */
    private var lastUpdateMillis: Long = 0L

    private var queryLocation: Pair<CacheKey?, ParamsData>? = null

    /**
     * The preload started by onLocationChanged; a new coordinate pair cancels it before starting
     * another.
     */
    private var weatherJob: Job? = null

    private var pendingPreviousOke: CacheKey? = null

    private var cachedParams = ParamsData()

    /**
     * Incremented by each refreshData call and by a failed pull-to-refresh. A request whose id no
     * longer equals the counter is stale and must leave the state alone.
     */
    private val requestCounter = AtomicLong(0)

    private val heightRequestCounter = AtomicLong(0)

    /**
     * Job of launchLoad. While it is active, launchLoad and refreshToCurrentTime hand it back
     * instead of starting another, and refresh() cancels it before a pull-to-refresh.
     */
    private var currentJob: Job? = null

    /**
     * Collector for the current height's params started by onHeightChanged; a different key
     * cancels it.
     */
    private var activeJob: Job? = null

    private var pendingJob: Job? = null

    /**
     * Satellite update started by updateSatellites; each call cancels the previous one.
     */
    private var refreshJob: Job? = null

    private var heightJob: Job? = null

    /** 卫星数量加载任务，重新加载前先取消 */
    private var satelliteJob: Job? = null

    private var loadForHeightCache: Pair<CacheKey?, ParamsData>? = null

    private var loadForHeightParams: CacheKey? = null


    private var lastHeight: Int? = null

    /**
     * Set by RefreshLoop to the scope of the running pull-to-refresh and cleared in refresh()'s
     * finally block. While it is set, refreshData launches into it and records failures in
     * hasPendingRefresh instead of sending a toast.
     */
    internal var requestScope: CoroutineScope? = null

    /**
     * Counter that onHeightChanged increments into weatherDataRevision when dropping expired
     * values changed the data on screen.
     */
    internal var lastRefreshTime: Long = 0L

    private var isActive: Boolean = false

    private var hasLoaded = false

    /**
     * Same value as isVisible, true for members. It widens the fetched field sets in launchLoad
     * and enables the height choice in publishCards.
     */
    private val isLoading: Boolean get() = isVisible

    private val inFlight = mutableMapOf<CacheKey, Job>()



    // Cards with threshold items - use MutableStateFlow for reactive updates
    private val settingsCards = MutableStateFlow<List<WeatherCard>>(emptyList())

    val cardSections: StateFlow<List<WeatherCard>> = settingsCards

    /**
     * Read from the repository on every access, with defaults when none are stored, so satellite
     * counts and rows always use the latest constellation choices and cutoff.
     */
    val satellitePreferences: SatellitePreferences get() = weatherRepository.getSatellitePreferences() ?: SatellitePreferences()

    /**
     * launchLoad, RefreshLoop and preloadHeights join this job when it is set, so their requests
     * follow it instead of racing it.
     */
    internal var selectionJob: Job? = null

    /**
     * The job launched by the latest refreshData call, which is also what refreshData returns.
     */
    private var fetchJob: Job? = null

    /**
     * Returns the running load if there is one, so repeated calls share one job. Otherwise it
     * purges expired params and normalises the selection, and if that moved the day or offset it
     * reloads for the new time. If not, it starts the current-height collector, fetches the
     * forecast twice with the membership-dependent field set, waiting on selectionJob in between,
     * and ends with loadWeather. A false fetch result ends the job quietly; other exceptions turn
     * a loading page into the error page and send a failure toast.
     */
    fun launchLoad(): Job {
        if (currentJob?.isActive == true) return currentJob!!
        val job = viewModelScope.launch {
            try {
                weatherRepository.purgeExpiredParams()

                val snapshot = selectionState.value
                // Without valid coordinates nothing is fetched, and the page is left as it is.
                if (!checkSelection(snapshot)) return@launch

                // changed looks only at day and offset, so other fields that normalize may alter
                // do not by themselves lead to the early reload.
                val latest = SelectionFactory.normalize(snapshot)
                val changed =
                    latest.selectedMidnightMillis != snapshot.selectedMidnightMillis ||
                    latest.timeOffset != snapshot.timeOffset
                // Written before the branch, so loadWeather and onHeightChanged read the
                // normalised selection.
                selectionState.value = latest

                if (changed) {
                    // The join keeps this job active until the reload finishes, so
                    // refreshToCurrentTime keeps returning it meanwhile instead of starting
                    // another load.
                    loadWeather(RefreshReason.InitialLoad).join()
                    return@launch
                }

                // Starts or reuses the params collector for the resolved height before the
                // fetches, so data the fetches produce flows into the selection as it arrives.
                onHeightChanged(latest, currentHeight)
                // Members request Home plus Additional; everyone else requests Home only.
                val fields = if (isLoading) {
                    WeatherParameterSets.Home + WeatherParameterSets.Additional
                } else {
                    WeatherParameterSets.Home
                }
                // A false result from fetchForecast ends the load without an error page or a
                // toast.
                if (!weatherRepository.fetchForecast(
                        latitude = snapshot.latitude,
                        longitude = snapshot.longitude,
                        heightMeters = currentHeight,
                        selectedFields = fields
                    )
                ) return@launch

                // Wait for a running selection job before fetching again
                selectionJob?.takeIf { it.isActive }?.join()
                // isLoading is read again after the wait, so a membership change during the wait
                // alters the second field set.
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
            } catch (error: kotlin.coroutines.cancellation.CancellationException) {
                throw error
            } catch (error: Exception) {
                // Other failures end the load; a loading page turns into the error page
                selectionState.update { current ->
                    current.copy(
                        showPage = if (current.showPage == WeatherUiState.ShowPage.LoadingPage)
                            WeatherUiState.ShowPage.ErrorPage
                        else current.showPage
                    )
                }
                // The toast reports the failure even when the page was not a loading page and so
                // kept its content.
                refreshChannel.emit("数据更新失败")
            }
        }
        // Stored so the check at the top can hand back this job while it runs.
        currentJob = job
        return job
    }

    /**
     * Six rows: the minimum-count threshold with a toggle and a 0-20 slider, the cutoff angle as a
     * 5-30° slider in 5° steps with no toggle, and one on/off row per constellation. The
     * constellation rows and the cutoff read satellite preferences, not the threshold store.
     */
    private fun buildSatelliteThresholds(): List<ThresholdItem> {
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
                value = prefs.cutoffAngle.toFloat(),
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

    /**
     * Replaces settingsCards with freshly built groups, so each call reflects the current
     * thresholds, units, height and membership. reloadWeather calls it on every profile emission.
     */
    fun publishCards() {
        // Units are read once, so every group in this build uses the same preferences.
        val prefs = unitPreferences
        // The height row is enabled only for members and offers the meters of every WeatherHeight.
        // The wind group takes the mean-speed slider, the gust slider and the wind unit selector,
        // calling each builder only for the item it contributes.
        settingsCards.value = listOf(
            WeatherCard(
                title = "天气数据请求高度",
                imageResId = ResourceKeys.heightTitle,
                thresholds = listOf(
                    ThresholdItem(
                        title = WeatherHeight.fromPreference(currentHeight).displayName,
                        isChoice = true,
                        options = WeatherHeight.entries.map { it.meters },
                        choiceEnabled = isLoading,
                        selectedValue = currentHeight,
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
                    getVipSpeedThresholdItems(prefs).first(),
                    createWindThresholds(prefs).first(),
                    getVipSpeedThresholdItems(prefs).last()
                )
            ),
            WeatherCard(
                title = "降水",
                imageResId = ColorRes.precipitation,
                thresholds = getThresholdItems()
            ),
            WeatherCard(
                title = "云",
                imageResId = ColorRes.cloud,
                thresholds = buildCloudThresholds()
            ),
            WeatherCard(
                title = "卫星",
                imageResId = ColorRes.satellite,
                thresholds = buildSatelliteThresholds()
            ),
            WeatherCard(
                title = "Kp指数",
                imageResId = ColorRes.kp,
                thresholds = getKpThresholdItems()
            )
        )
    }



    private val geocoder get() = locationGeocoder

    // 选择状态（位置、时间等）
    internal val selectionState = _selection

    /**
     * Ground-level params paired with the CacheKey they were loaded for. onSelectionChanged and
     * the collector it starts write it, and forecastFlow turns it into cards.
     */
    internal val paramsState = MutableStateFlow<Pair<CacheKey?, ParamsData>>(null to ParamsData())

    /**
     * Guards refresh(): set when a pull-to-refresh starts and cleared in its finally block, and a
     * second refresh() returns at once while it is true.
     */
    private val bannerDismissedState = MutableStateFlow(false)

    /**
     * Name shown for the coordinates. updateLocation first sets the formatted coordinates, then
     * the geocoded name when it arrives.
     */
    @get:JvmName("locationStateFlow")
    val locationState = MutableStateFlow<WeatherLocationData?>(null)

    /**
     * Ground key that the running paramsState collector was started for.
     */
    private var cachedKey: CacheKey? = null

    /**
     * Coordinate pair of the last height preload; a repeat of the same pair starts nothing.
     */
    private var cachedPair: Pair<Double, Double>? = null

    /**
     * Coordinates of the last geocoder lookup; a repeat returns before another lookup starts.
     */
    private var lastQueriedLocation: Pair<Double, Double>? = null

    /**
     * Central load path behind loadWeather. It normalises and persists the selection, shows the
     * location error page for invalid coordinates, and otherwise takes a new request id and runs
     * WeatherRefreshAction in the chosen scope. When the action reports the load unhandled and the
     * request is still the newest, the page becomes success or error depending on whether any
     * parameter is present. Failures of a current request go to hasPendingRefresh inside a
     * pull-to-refresh, and otherwise to a toast when the reason notifies.
     */
    fun refreshData(reason: RefreshReason, reuseScope: CoroutineScope?): Job? {
        selectionState.value = SelectionFactory.normalize(selectionState.value)
        // Saved on every call, so restoreSelectedTime can bring back this day and offset after
        // process recreation.
        persistSelection()

        if (!selectionState.value.hasValidLocation()) {
            selectionState.value = selectionState.value.copy(showPage = WeatherUiState.ShowPage.LocationErrorPage)
            // A job is still returned so callers can join it like any other load; it only reports
            // the failure.
            return viewModelScope.launch {
                if (requestScope != null) {
                    // Inside a pull-to-refresh no toast is sent here; refresh() sends the failure
                    // toast itself after its loop, based on this flag.
                    setHasPendingRefresh(true)
                } else if (reason.isNotifying()) {
                    refreshChannel.emit("数据更新失败")
                }
            }
        }

        // Captured once, because refresh() clears requestScope in its finally block and the
        // launched block must keep the value from the start.
        val scopeOverride = requestScope
        // Each call gets a new id; isRequestCurrent(requestId) later tells whether a newer
        // refreshData call has started since.
        val requestId = requestCounter.incrementAndGet()
        val curState = selectionState.value
        val startedAt = SystemClock.elapsedRealtime()
        val userTrigger = reason.isUserTriggered()

        // A user-triggered load shows the loading page only when the data on screen is incomplete;
        // complete data stays visible during the reload.
        if (userTrigger && !isDataComplete(curState.curParamsData)) {
            selectionState.value = curState.copy(showPage = WeatherUiState.ShowPage.LoadingPage)
        }

        // The scope passed in wins, then the stored request scope, then the view model's own scope
        fetchJob = (reuseScope ?: scopeOverride ?: viewModelScope).launch {
            val jobToken = checkNotNull(coroutineContext[Job])

            try {
                // coroutineScope waits for every child the action launches, so handled is read
                // only after all of that work has finished or failed.
                val handled: Boolean = coroutineScope { WeatherRefreshAction(
                    viewModel = this@WeatherViewModel,
                    reason = reason,
                    selection = curState,
                    parentJob = jobToken,
                    outerScope = scopeOverride,
                    requestTime = requestId,
                    startTime = startedAt
                ).run(this) }
                // Either the action already dealt with the outcome, or a newer request owns the
                // state; in both cases nothing more is written.
                if (handled || !isRequestCurrent(requestId)) return@launch

                // Reaching this point means the load went unhandled, so it counts as failed for a
                // running pull-to-refresh, whose final toast reads hasPendingRefresh.
                setHasPendingRefresh(true)

                // Example: if even one displayed key is present, the page becomes the success page
                // despite the failure; an empty ParamsData gives the error page.
                selectionState.update { current ->
                    val ready = checkParams(current.curParamsData)
                    current.copy(showPage = if (!ready) WeatherUiState.ShowPage.ErrorPage else WeatherUiState.ShowPage.SuccessPage)
                }

                // Outside a pull-to-refresh the failure is announced directly, and
                // reason.isNotifying decides whether this reason announces at all.
                if (scopeOverride == null && reason.isNotifying()) {
                    refreshChannel.emit("数据更新失败")
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // A stale request's failure is ignored, so it cannot overwrite the page of the
                // newer request.
                if (!isRequestCurrent(requestId)) return@launch
                if (scopeOverride != null) {
                    setHasPendingRefresh(true)
                } else if (reason.isNotifying()) {
                    refreshChannel.emit("数据更新失败")
                }
                // Unlike the unhandled path, a page with usable data keeps whatever page it shows;
                // only data with no parameter at all switches to the error page.
                selectionState.update { current ->
                    val ready = checkParams(current.curParamsData)
                    current.copy(showPage = if (!ready) WeatherUiState.ShowPage.ErrorPage else current.showPage)
                }
            }
        }
        return fetchJob
    }

    /**
     * Sunrise and sunset pass through unchanged. The status is fixed at Unavailable, and no
     * threshold is read.
     */
    fun buildSunTimesItem(data: ParamsData): WeatherDetail.Sun {
        return WeatherDetail.Sun(
            data = SunData(sunriseTime = data.sunriseTime, sunsetTime = data.sunsetTime, updatedAt = data.generatedTimeFor(WeatherKey.SunriseTime, WeatherKey.SunsetTime)),
            indicatorState = CoverStatus.Unavailable
        )
    }

    /**
     * The status compares the mean temperature with the stored bounds. Any enabled bound crossed
     * gives Warning, all enabled bounds holding give Good, and no enabled bound or no temperature
     * gives Unavailable. Example: bounds 0 and 35 both enabled with 36 gives upperFlag false, so
     * Warning; with only the lower bound enabled, 36 gives Good.
     */
    fun buildTemperatureItem(data: ParamsData): WeatherDetail.Temperature {
        val upperVal = weatherRepository.getFloatThreshold(ThresholdKey.TEMP_UPPER_BOUND)
        val lowerVal = weatherRepository.getFloatThreshold(ThresholdKey.TEMP_LOWER_BOUND)
        val celsius = data.meanTemp
        val upperEnabled = weatherRepository.getBooleanThreshold(ThresholdKey.TEMP_UPPER_BOUND)
        // upperFlag means the value lies within the upper bound, equality included; lowerFlag
        // mirrors it for the lower bound.
        val upperFlag = upperEnabled && celsius != null && celsius <= upperVal
        val lowerEnabled = weatherRepository.getBooleanThreshold(ThresholdKey.TEMP_LOWER_BOUND)
        val lowerFlag = lowerEnabled && celsius != null && celsius >= lowerVal
        val level = if (celsius != null && (lowerEnabled || upperEnabled)) {
            if ((lowerEnabled && !lowerFlag) || (upperEnabled && !upperFlag)) CoverStatus.Warning else CoverStatus.Good
        } else CoverStatus.Unavailable
        // The thresholds were compared in stored units above; only the displayed numbers depend on
        // the chosen temperature unit.
        val temperatureUnit = unitPreferences.temperatureUnit
        val unitLabel = when (temperatureUnit) {
            TemperatureUnit.CELSIUS -> "℃"
            TemperatureUnit.FAHRENHEIT -> "℉"
        }
        val tempValue = when (temperatureUnit) {
            // Rounded to whole degrees; null stays null and shows as no data in the detail sheet.
            TemperatureUnit.CELSIUS -> data.meanTemp?.roundToInt()
            // In Fahrenheit mode the value passes through UnitConverter.convert before rounding,
            // as the slider ranges in buildThresholdItems do.
            TemperatureUnit.FAHRENHEIT -> data.meanTemp?.let { UnitConverter.convert(it).roundToInt() }
        }
        val feels = data.meanApparentTemp
        val feelsValue = when (temperatureUnit) {
            TemperatureUnit.CELSIUS -> feels?.roundToInt()
            TemperatureUnit.FAHRENHEIT -> feels?.let { UnitConverter.convert(it).roundToInt() }
        }
        val updated: Long? = data.generatedTimeFor(WeatherKey.MeanTemp, WeatherKey.MeanApparentTemp)
        return WeatherDetail.Temperature(
            data = TemperatureData(unitText = unitLabel, meanTemp1h = tempValue, meanApparentTemp1h = feelsValue, updateTimeMillis = updated),
            additionalInfo = "未来1小时",
            indicatorState = level
        )
    }

    /**
     * Coordinates already shown or already looked up return at once. New coordinates are shown at
     * once formatted to four decimals, then replaced by a geocoded name when it arrives. Example:
     * 30.123456, 120.5 first shows "30.1235, 120.5000".
     */
    fun updateLocation(lat: Double, lon: Double) {
        val coords = Pair(lat, lon)
        if (locationState.value?.let { Pair(it.latitude, it.longitude) } == coords || lastQueriedLocation == coords) return

        // Locale.CHINA fixes the decimal point as the separator whatever the device locale is.
        val base = String.format(Locale.CHINA, "%.4f, %.4f", lat, lon)
        val label = WeatherLocationData(latitude = lat, longitude = lon, locationName = base)
        locationState.value = label
        // Recorded before the lookup starts, so a second call with the same coordinates while it
        // runs does not start another lookup.
        lastQueriedLocation = coords

        viewModelScope.launch {
            val geocode = geocoder.lookup(lat, lon)
            val updated = geocode?.let { it.toDisplayName() } ?: ""
            // The selection, not locationState, decides whether the name still applies, so a
            // lookup for a place the user has left writes nothing; a blank result keeps the
            // coordinate text.
            if (selectionState.value.latitude == lat && selectionState.value.longitude == lon) {
                locationState.value = label.copy(locationName = if (updated.isBlank()) label.locationName else updated)
            }
        }
    }

    /**
     * Temperature rows: an upper and a lower slider over -30 to 50 °C, plus a unit selector. In
     * Fahrenheit mode the range ends and current values go through UnitConverter.convert and are
     * rounded, so the slider follows the unit while stored values are left unconverted.
     */
    fun buildThresholdItems(prefs: UnitPreferences): List<ThresholdItem> {
        val sectionId = lastUpdateMillis
        val highMin: Float
        val highMax: Float
        val highCur: Float
        val highUnit: String
        when (prefs.temperatureUnit) {
            TemperatureUnit.CELSIUS -> {
                highMin = -30f
                highMax = 50f
                // Rounded to whole degrees to match the one-degree step of the slider.
                highCur = getThreshold(ThresholdKey.TEMP_UPPER_BOUND).roundToInt().toFloat()
                highUnit = "℃"
            }
            TemperatureUnit.FAHRENHEIT -> {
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
        // Each option gets a new id from View.generateViewId on every build, so ids differ between
        // builds.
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



    /**
     * Ground params read by isDataComplete, which uses them only when their key matches the
     * selection's place and absolute time.
     */
    private val groundParamsState = MutableStateFlow<Pair<CacheKey?, ParamsData>>(Pair(null, ParamsData()))

    /**
     * Height of the data on screen. Wind cards prefer it over the resolved height; onHeightChanged
     * clears it for a new load, and selectHeight and requestedHeight set it.
     */
    private var overrideHeight: Int? = null

    /**
     * Members must also have the Additional set before data counts as complete or as having any
     * params.
     */
    private val includeAdditionalParams: Boolean get() = isVisible

    /**
     * Unlike the speed and gust builders, the values here stay unconverted with no unit text, and
     * the Beaufort number is taken from the mean speed.
     */
    fun buildWindDirectionCard(paramsData: ParamsData): WeatherDetail.MeanWindDirection {
        val windData = WindData(
            meanSpeed1h = paramsData.meanWind,
            meanDirection1h = paramsData.meanWindDirection?.toInt(),
            windGust1h = paramsData.windGust,
            beaufortScale = paramsData.meanWind?.let { windSpeed -> beaufortScale(windSpeed.toDouble()) },
            updateTimeMillis = paramsData.generatedTimeFor(
                WeatherKey.MeanWindDirection,
                WeatherKey.MeanWind,
                WeatherKey.WindGust
            )
        )
        return MeanWindDirection(
            data = windData,
            indicatorState = CoverStatus.Unavailable
        )
    }

    /**
     * The status compares the raw gust with the stored bound: strictly below gives Good, at or
     * above gives Warning, and a switched-off threshold or missing gust gives Unavailable.
     * Example: bound 10 and gust 10 give Warning. Mean speed and gust are then converted for
     * display, while the Beaufort number always comes from the unconverted mean speed.
     */
    fun buildWindGustCard(paramsData: ParamsData): WeatherDetail.WindGust {
        val windGust = paramsData.windGust
        val threshold = weatherRepository.getFloatThreshold(ThresholdKey.WIND_GUST_UPPER_BOUND)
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
        val beaufortNumber = paramsData.meanWind?.let { windSpeed -> beaufortScale(windSpeed.toDouble()) }
        // The caption uses the height of the data on screen when known, else the resolved height.
        val heightText = (overrideHeight ?: getResolvedHeightMeters()).let { heightMeters -> "高度${heightMeters}m" }
        val windData = WindData(
            unitText = unitLabel,
            meanSpeed1h = convertedMeanWind,
            meanDirection1h = directionDegrees,
            windGust1h = convertedWindGust,
            beaufortScale = beaufortNumber,
            updateTimeMillis = paramsData.generatedTimeFor(WeatherKey.WindGust, WeatherKey.MeanWind)
        )
        return WindGust(
            data = windData,
            additionalInfo = heightText,
            indicatorState = coverStatus
        )
    }

    /**
     * The candidate selection is normalised first; if neither day nor offset ends up different,
     * nothing reloads. Otherwise the satellite state is set to Loading before the reload, so
     * scheduleRefresh later counts satellites for the new time.
     */
    fun updateTimeOffset(newTimeOffset: Long) {
        val value = selectionState.value
        val coerced = SelectionFactory.normalize(value.copy(timeOffset = newTimeOffset))
        if (coerced.selectedMidnightMillis == value.selectedMidnightMillis && coerced.timeOffset == value.timeOffset) {
            return
        }
        selectionState.value = coerced.copy(satelliteLoadState = LoadState.Loading)
        loadWeather(RefreshReason.SelectionChanged)
    }

    /**
     * Gust slider plus wind unit selector. defaultValue holds the slider's range end, 22 in stored
     * units converted to the chosen unit and rounded, and maxBound holds the unit label. The
     * current value is converted and rounded the same way.
     */
    fun createWindThresholds(unitPreferences: UnitPreferences): List<ThresholdItem> {
        val uniqueKey = lastUpdateMillis
        val initialEnabled = isThresholdEnabled(ThresholdKey.WIND_GUST_UPPER_BOUND)
        val defaultValue = when (unitPreferences.windSpeedUnit) {
            WindSpeedUnit.M_S -> 22f
            WindSpeedUnit.KM_H -> UnitConverter.toKilometersPerHour(22f).roundToInt().toFloat()
            WindSpeedUnit.MPH -> UnitConverter.toMilesPerHour(22f).roundToInt().toFloat()
            WindSpeedUnit.KNOTS -> UnitConverter.toKnots(22f).roundToInt().toFloat()
        }
        val currentThreshold = getThreshold(ThresholdKey.WIND_GUST_UPPER_BOUND)
        val displayedValue = when (unitPreferences.windSpeedUnit) {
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
                valueRangeEnd = defaultValue,
                unit = maxBound,
                value = displayedValue,
                updatedAtMillis = uniqueKey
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
                },
                updatedAtMillis = uniqueKey
            )
        )
    }

    suspend fun updateUnitPreferences(transform: (UnitPreferences) -> UnitPreferences) =
        weatherRepository.updateUnitPreferences(transform)

    /**
     * Same conversions as buildWindGustCard, but the status compares the mean speed with the
     * mean-speed bound, and the update time comes from MeanWind alone.
     */
    fun buildMeanWindCard(paramsData: ParamsData): WeatherDetail.WindSpeed {
        val windSpeed = paramsData.meanWind
        val threshold = weatherRepository.getFloatThreshold(ThresholdKey.MEAN_WIND_SPEED_UPPER_BOUND)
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
            unitText = unitLabel,
            meanSpeed1h = convertedMeanWind,
            meanDirection1h = directionDegrees,
            windGust1h = convertedWindGust,
            beaufortScale = beaufortNumber,
            updateTimeMillis = paramsData.generatedTimeFor(WeatherKey.MeanWind)
        )
        return WindSpeed(
            data = windData,
            additionalInfo = heightText,
            indicatorState = coverStatus
        )
    }

    /**
     * Only records the height inside a launched coroutine; it starts no load and rebuilds no card.
     */
    fun selectHeight(height: Int): Job = viewModelScope.launch {
        overrideHeight = height
    }

    /** True when at least one of the displayed parameters is present in [data]. */
    fun hasAnyParams(data: ParamsData): Boolean {
        // Example: a non-member with only one Home key present gets true; an empty ParamsData
        // gives false.
        val keys = if (includeAdditionalParams) {
            WeatherParameterSets.Home + WeatherParameterSets.Additional
        } else {
            WeatherParameterSets.Home
        }
        return keys.any { key -> !data.hasMissingParams(listOf(key)) }
    }

    /**
     * Maps m/s to a Beaufort force using the usual upper limit of each force; the first limit the
     * speed is below picks the force. Example: 9.2 m/s is not below 8.0 but is below 10.8, so
     * force 5; 40 m/s gives 12. Negative input is logged and treated as force 0.
     */
    fun beaufortScale(speedMps: Double): Int {
        if (speedMps < 0.0) {
            logError(TAG, "风速不能为负")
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

    /**
     * Declared as a member extension, so it can be called only where the view model is in scope,
     * as checkSelection does for RefreshLoop.
     */
    fun WeatherUiState.hasValidLocation(): Boolean =
        CoordinateValidator.isValidLatitude(latitude) && CoordinateValidator.isValidLongitude(longitude)

    /**
     * True when [data] holds every required parameter; above ground level the cached
     * ground data must also belong to the current location and time and be complete.
     */
    fun isDataComplete(data: ParamsData): Boolean {
        // Members need Home and Additional at the current height, and the ground check that
        // follows is skipped for them.
        if (includeAdditionalParams) {
            return !data.hasMissingParams(WeatherParameterSets.Home + WeatherParameterSets.Additional)
        }
        val state = selectionState.value
        val (groundQuery, groundData) = groundParamsState.value
        return !data.hasMissingParams(WeatherParameterSets.Home) &&
            (getResolvedHeightMeters() == WeatherHeight.Ground.meters ||
                groundQuery != null && groundQuery.latitude == state.latitude &&
                groundQuery.longitude == state.longitude &&
                groundQuery.timeMillis == state.selectedMidnightMillis + state.timeOffset &&
                !groundData.hasMissingParams(WeatherParameterSets.Ground))
    }

    /**
     * Builds the cloud sheet: a header with the mean cover percent, a nested block of mean base
     * and ceiling heights, three explanatory rows and the cloud threshold slider, then replaces
     * the whole CardState. nestedItems always holds two entries, so the nested block is always
     * added.
     */
    fun updateCloudCoverCard(card: WeatherDetail.CloudCover) {
        val data = card.data
        // Locale.US keeps the digits ASCII whatever the device locale is.
        val sectionContent = data.meanCloudCover1h?.let { coverPercent ->
            String.format(Locale.US, "%d", coverPercent)
        } ?: application.getString(StringRes.noData)
        val sectionSpan = CardItem.CardHeader(
            value = sectionContent,
            valueColor = CardStyles.valueColor,
            unit = "%",
            unitColor = CardStyles.unitColor,
            iconRes = null,
            label = null,
            caption = "未来1小时平均，高度0-1800m",
            updatedAt = data.updateTimeMillis
        )
        val coverItem = TextItem(
            key = application.getString(StringRes.titleFormat, "云覆盖率"),
            value = application.getString(data.aboutCloudCover)
        )
        val baseItem = TextItem(
            key = application.getString(StringRes.titleFormat, "云底高度"),
            value = application.getString(data.aboutCloudBase)
        )
        val topItem = TextItem(
            key = application.getString(StringRes.titleFormat, "云幕高度"),
            value = application.getString(data.aboutCloudCeilingHeight)
        )
        val nestedItems = ArrayList<Triple<String, String, String>>().apply {
            add(Triple(
                "平均云底高度",
                data.meanCloudBase1h?.let { application.getString(StringRes.heightFormat, it) }
                    ?: application.getString(StringRes.noHeightData),
                "未来1小时"
            ))
            add(Triple(
                "平均云幕高度",
                data.meanCeilingHeight1h?.let { application.getString(StringRes.heightFormat, it) }
                    ?: application.getString(StringRes.noHeightData),
                "未来1小时"
            ))
        }
        val nestedCard = NestedCardItem(nestedItems)
        val thresholdCard = ListItem(
            items = buildCloudThresholds()
        )
        // update replaces the previous state wholesale; the lambda ignores the old value.
        cardState.update {
            CardState(
                detail = card,
                items = listOf(sectionSpan, Divider) + buildList {
                    if (nestedItems.isNotEmpty()) {
                        add(nestedCard)
                    }
                } + listOf(coverItem, baseItem, topItem, thresholdCard),
                units = getUnitPreferences(),
                listener = historyFlow
            )
        }
    }

    /**
     * The when is an expression without else, so it must stay exhaustive: adding a WeatherDetail
     * subtype will not compile until it gets a sheet builder here.
     */
    fun updateWeatherCard(weatherCard: WeatherDetail) = when (weatherCard) {
        is CloudCover -> updateCloudCoverCard(weatherCard)
        is Kp -> updateKpCard(weatherCard)
        is MeanWindDirection -> createWindDirectionCard(weatherCard)
        is Overview -> updateWeatherStateCard(weatherCard)
        is Precipitation -> updatePrecipitationCard(weatherCard)
        is SatelliteCount -> updateElevationCard(weatherCard)
        is Sun -> updateSunCard(weatherCard)
        is Temperature -> updateMeanTemperatureCard(weatherCard)
        is Uvi -> createUviCard(weatherCard)
        is Visibility -> createVisibilityCard(weatherCard)
        is WindGust -> createWindGustCard(weatherCard)
        is WindSpeed -> createWindSpeedCard(weatherCard)
    }



    /**
     * Read by the wind detail sheets ahead of the resolved height for their captions.
     */
    private var heightOverride: Int? = null

    private var isLoadRequested = false

    /**
     * Membership flag passed to WeatherHeight.resolve.
     */
    private val useAlternativeHeight: Boolean get() = isVisible

    private var loadJob: Job? = null

    /**
     * Keyed by every input of a count, preferences included. Access is synchronized because
     * results are written from Dispatchers.Default.
     */
    private val satelliteCache: MutableMap<String, SatelliteSignals> = mutableMapOf()

    /**
     * Same flow as bannerState and cardStateFlow; sheet builders write through this name.
     */
    private val cardState: MutableStateFlow<CardState> get() = bannerState

    /** The card shown in the details sheet (CardDetailsSheet). */
    val cardStateFlow: StateFlow<CardState> get() = bannerState

    val cardCallbacks: LocationSource get() = historyFlow

    /**
     * One follow-up fetch per CacheKey for loadRemainingKeys; each entry is removed when its own
     * job completes.
     */
    private val pendingJobs: MutableMap<CacheKey, Job> = mutableMapOf()

    /**
     * Shows the UVI index as an integer or a not-available text, with the level text as unit, then
     * the advice row, the about row and the UVI slider.
     */
    fun createUviCard(card: WeatherDetail.Uvi) {
        val index = card.data.index
        val valueText = if (index == null) {
            application.getString(StringRes.notAvailable)
        } else {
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
            // The advice row appears only when UviFormatter gives non-empty advice for the index.
            if (advice.length > 0) {
                items.add(CardItem.TextItem("建议的防护措施", advice))
            }
            items.add(section)
            items.add(thresholdItem)
            CardState(card, items, getUnitPreferences(), cardCallbacks)
        }
    }

    /**
     * Writing through savedStateHandle makes bannerDismissed emit, because that flow reads the
     * same key.
     */
    fun dismissBanner() {
        savedStateHandle["weather_banner_dismissed"] = true
    }

    /**
     * The header number is the visibility in the chosen unit rounded to whole units, while the
     * quality label is computed from distanceInKm, so the label does not change with the unit.
     */
    fun createVisibilityCard(card: WeatherDetail.Visibility) {
        val visibility = card.data.distance
        val valueText = if (visibility == null) {
            application.getString(StringRes.notAvailable)
        } else {
            String.format(Locale.US, "%d", visibility.roundToInt())
        }
        val header = CardItem.CardHeader(
            value = valueText,
            valueColor = CardStyles.valueColor,
            unit = card.data.unitText,
            unitColor = CardStyles.unitColor,
            iconRes = null,
            label = VisibilityData.getQualityText(card.data.distanceInKm),
            caption = "未来1小时",
            updatedAt = card.data.updateTimeMillis,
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

    /**
     * Passes the repository's getVersion() value and the membership flag to WeatherHeight.resolve
     * on every call; nothing is cached, so a membership change counts at the next read.
     */
    fun resolveHeightMeters(): Int =
        WeatherHeight.resolve(weatherRepository.getVersion(), useAlternativeHeight).meters

    /**
     * The direction sheet has no threshold rows, only a header and the about row.
     */
    fun createWindDirectionCard(card: WeatherDetail.MeanWindDirection) {
        val unitPreferences: UnitPreferences = getUnitPreferences()
        val degrees = card.data.meanDirection1h
        val headerValue = if (degrees == null) application.getString(StringRes.notAvailable) else "$degrees°"
        val style = CardStyles.directionValueColor
        val iconRes = if (card.data.meanDirection1h == null) 0 else DetailIcons.arrow
        // Example: 270° gives an arrow rotation of (270 + 180) % 360 = 90; with no direction, the
        // icon resource is 0 and the rotation null.
        val rotationDegrees = card.data.meanDirection1h?.let { (it + 180) % 360 }
        val directionText = WindData.directionName(card.data.meanDirection1h)
        val updateTime = card.data.updateTimeMillis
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

    /**
     * The header number comes from the card's converted gust, but the Beaufort label and the
     * description are read from the selection's current params, so they follow the live data
     * rather than the card passed in.
     */
    fun createWindGustCard(card: WeatherDetail.WindGust) {
        val unitPreferences: UnitPreferences = getUnitPreferences()
        val headerValue = if (card.data.windGust1h == null) {
            application.getString(StringRes.noData)
        } else {
            String.format(Locale.US, "%d", card.data.windGust1h.roundToInt())
        }
        val style = CardStyles.valueColor
        val unitText = card.data.unitText
        val unitStyle = CardStyles.unitColor
        // Label and description receive the unconverted gust, the same values the status checks
        // use.
        val levelText = WindData.beaufortName(selectionState.value.curParamsData.windGust)
        val rangeText = "未来1小时，高度" + (heightOverride ?: resolveHeightMeters()) + "m"
        val updateTime = card.data.updateTimeMillis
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
        val description = WindData.describeWind(selectionState.value.curParamsData.windGust)
        val sectionTitle = application.getString(StringRes.aboutTitleFormat, application.getString(card.titleRes))
        val titleText = application.getString(card.data.aboutWindGust)
        val section = CardItem.TextItem(sectionTitle, titleText)
        val thresholdItem = CardItem.ListItem(createWindThresholds(unitPreferences))
        cardState.update {
            val items = ArrayList<CardItem>()
            items.add(header)
            items.add(CardItem.Divider)
            // The description row appears only when WindData.describeWind returns a non-empty
            // text.
            if (description.length > 0) {
                items.add(CardItem.TextItem("风力描述", description))
            }
            items.add(section)
            items.add(thresholdItem)
            CardState(card, items, unitPreferences, cardCallbacks)
        }
    }

    /**
     * Cover is compared with the threshold truncated to an integer. Example: a threshold of 50.7
     * becomes 50, so a cover of 50 gives Warning and 49 gives Good.
     */
    fun createCloudCard(paramsData: ParamsData): WeatherDetail.CloudCover {
        val meanCloudCover = paramsData.meanCloudCover
        val key = ThresholdKey.CLOUD_COVER_UPPER_BOUND
        val threshold = weatherRepository.getFloatThreshold(key)
        val level = if (weatherRepository.getBooleanThreshold(key) && meanCloudCover != null) {
            if (meanCloudCover < threshold.toInt()) CoverStatus.Good else CoverStatus.Warning
        } else {
            CoverStatus.Unavailable
        }
        // Cover, ceiling and base are passed positionally in that order, each converted with
        // toInt.
        val cloudData = CloudData(
            paramsData.meanCloudCover?.toInt(),
            paramsData.meanCeilingHeight?.toInt(),
            paramsData.meanCloudBase?.toInt(),
            paramsData.generatedTimeFor(WeatherKey.MeanCloudCover, WeatherKey.MeanCeilingHeight, WeatherKey.MeanCloudBase),
        )
        return WeatherDetail.CloudCover(cloudData, additionalInfo = "0-1800m", indicatorState = level)
    }

    /**
     * Mirrors createWindGustCard with the mean speed, its description and the mean-speed threshold
     * rows.
     */
    fun createWindSpeedCard(card: WeatherDetail.WindSpeed) {
        val unitPreferences: UnitPreferences = getUnitPreferences()
        val headerValue = if (card.data.meanSpeed1h == null) {
            application.getString(StringRes.noData)
        } else {
            String.format(Locale.US, "%d", card.data.meanSpeed1h.roundToInt())
        }
        val style = CardStyles.valueColor
        val unitText = card.data.unitText
        val unitStyle = CardStyles.unitColor
        val levelText = WindData.beaufortName(selectionState.value.curParamsData.meanWind)
        val rangeText = "未来1小时，高度" + (heightOverride ?: resolveHeightMeters()) + "m"
        val updateTime = card.data.updateTimeMillis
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
        val description = WindData.describeWind(selectionState.value.curParamsData.meanWind)
        val sectionTitle = application.getString(StringRes.aboutTitleFormat, application.getString(card.titleRes))
        val titleText = application.getString(StringRes.windSpeedDescription)
        val section = CardItem.TextItem(sectionTitle, titleText)
        val thresholdItem = CardItem.ListItem(getVipSpeedThresholdItems(unitPreferences))
        cardState.update {
            val items = ArrayList<CardItem>()
            items.add(header)
            items.add(CardItem.Divider)
            if (description.length > 0) {
                items.add(CardItem.TextItem("风力描述", description))
            }
            items.add(section)
            items.add(thresholdItem)
            CardState(card, items, unitPreferences, cardCallbacks)
        }
    }

    /**
     * A single 0-100 % slider for the cloud cover bound, in one-percent steps.
     */
    fun buildCloudThresholds(): List<ThresholdItem> {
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
     * True only for the id most recently taken in refreshData; refresh() also bumps the counter
     * after a failed loop, which makes every running request stale.
     */
    fun isRequestCurrent(requestId: Long): Boolean = requestCounter.get() == requestId

    /**
     * An empty key list returns without calling the repository. Failures other than cancellation
     * are swallowed, so a caller waiting on this, such as the job in loadRemainingKeys, finishes
     * normally.
     */
    suspend fun loadKeys(
        selection: WeatherUiState,
        height: Int,
        keys: List<WeatherKey>,
        checkRefreshAge: Boolean,
    ) {
        if (keys.isEmpty()) {
            return
        }
        try {
            weatherRepository.requestParams(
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
            // On the JVM, coroutine cancellation uses java.util.concurrent.CancellationException,
            // so this catch sees it and passes it on.
            throw e
        } catch (e: Exception) {
            // Other failures are ignored.
        }
    }

    /**
     * Starts at most one follow-up fetch per place, height and time key, covering every Home and
     * Additional key not already loaded. It waits for previousJob first, so the follow-up runs
     * after the first request.
     */
    fun loadRemainingKeys(state: WeatherUiState, height: Int, loadedKeys: List<WeatherKey>, previousJob: Job?) {
        val key = CacheKey(state.latitude, state.longitude, height, state.selectedMidnightMillis + state.timeOffset)
        val activeJob = pendingJobs[key]
        if (activeJob != null && activeJob.isActive) {
            return
        }
        val remainingKeys = (WeatherParameterSets.Home + WeatherParameterSets.Additional)
            .filter { !loadedKeys.contains(it) }
        // The lazy start lets the job be stored in pendingJobs and given its completion handler
        // before any of its code runs.
        val job = viewModelScope.launch(start = CoroutineStart.LAZY) {
            supervisorScope {
                previousJob?.join()
                loadKeys(state, height, remainingKeys, false)
            }
        }
        pendingJobs[key] = job
        job.invokeOnCompletion { throwable -> removePendingJob(key, job, throwable) }
        job.start()
    }

    /**
     * A cached result is returned when all inputs, preferences included, match an earlier
     * successful computation. Otherwise the counts are computed on Dispatchers.Default and cached.
     * A failure leaves before the write, so failures are never cached and the next call tries
     * again.
     */
    suspend fun getSatellites(
        latitude: Double,
        longitude: Double,
        altitude: Double,
        timestamp: Long,
        cutoffAngle: Double,
    ): SatelliteSignals {
        val preferences: SatellitePreferences = satellitePreferences
        val cacheKey = "$latitude/$longitude/$altitude/$timestamp/$cutoffAngle/$preferences"
        val cached = synchronized(satelliteCache) {
            satelliteCache[cacheKey]
        }
        if (cached != null) {
            return cached
        }
        return withContext(Dispatchers.Default) {
            val result = computeSatellites(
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

    /**
     * Without valid coordinates it shows the no-location page and returns null; otherwise it goes
     * back to the current time and loads.
     */
    fun reloadSelection(): Job? {
        isLoadRequested = false
        val value = selectionState.value
        if (!value.hasValidLocation()) {
            selectionState.value = value.copy(showPage = WeatherUiState.ShowPage.NoLocationPage)
            return null
        }
        return restoreHomeSelection()
    }

    /**
     * Moves the selection to now. If that changes nothing, it returns a running launchLoad job,
     * retries after an error page, restarts launchLoad on a loading page, or returns null for any
     * other page. If now differs from the selection, the selection is replaced and reloaded.
     */
    fun refreshToCurrentTime(): Job? {
        isLoadRequested = true
        val value = selectionState.value
        val updated = SelectionFactory.reset(value)
        if (updated.selectedMidnightMillis == value.selectedMidnightMillis && updated.timeOffset == value.timeOffset) {
            val job = currentJob
            if (job != null && job.isActive) {
                return currentJob
            }
            if (selectionState.value.showPage is WeatherUiState.ShowPage.ErrorPage) {
                return loadWeather(RefreshReason.InitialLoad)
            }
            if (selectionState.value.showPage is WeatherUiState.ShowPage.LoadingPage) {
                return launchLoad()
            }
            return null
        }
        selectionState.value = updated
        return loadWeather(RefreshReason.InitialLoad)
    }

    // Moves whole days of the time offset into the selected midnight.
    fun WeatherUiState.normalizeDayOffset(): WeatherUiState {
        // floorDiv and floorMod keep the remainder between zero and one day even for negative
        // offsets. Example: -1 h gives days -1 and remainder 23 h, so the selection moves to the
        // previous midnight at 23:00.
        val days = Math.floorDiv(timeOffset, 86400000L)
        val remainder = Math.floorMod(timeOffset, 86400000L)
        return copy(
            selectedMidnightMillis = selectedMidnightMillis + days * 86400000L,
            timeOffset = remainder,
        )
    }



    /**
     * Unavailable when the threshold is off or the index is null or -999. Otherwise Good strictly
     * below the integer part of the threshold and Warning at or above. Example: threshold 5 with
     * index 5 gives Warning. The level text is also used as additionalInfo.
     */
    private fun kpIndexCard(paramsData: ParamsData): WeatherDetail.Kp {
        val kpIndex = paramsData.kpIndex
        val thresholdKey = ThresholdKey.KP_UPPER_BOUND
        val threshold = weatherRepository.getFloatThreshold(thresholdKey)
        val threslow = weatherRepository.getBooleanThreshold(thresholdKey)
        val opticalStatus =
            if (!threslow || kpIndex == null || kpIndex == -999) {
                CoverStatus.Unavailable
            } else if (kpIndex < threshold.toInt()) CoverStatus.Good else CoverStatus.Warning
        val description = kpLevelText(paramsData.kpIndex)
        val kpData = KpData(
            index = paramsData.kpIndex,
            level = description,
            generatedTime = paramsData.generatedTimeFor(WeatherKey.KpIndex)
        )
        return WeatherDetail.Kp(
            data = kpData,
            indicatorState = opticalStatus,
            additionalInfo = description
        )
    }

    /**
     * The probability is compared with the truncated threshold, as for Kp. Rain and snow flags
     * become percentages: a flag whose integer value is 1 gives 100, any other value 0, and a
     * missing flag null.
     */
    private fun precipitationCard(paramsData: ParamsData): WeatherDetail.Precipitation {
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
            generatedTime = paramsData.generatedTimeFor(
                WeatherKey.PrecipProb,
                WeatherKey.PrecipType,
                WeatherKey.IsRain,
                WeatherKey.IsSnow
            ),
            rainProbability = paramsData.isRain?.let { isRain -> if (isRain.toInt() == 1) 100 else 0 },
            snowProbability = paramsData.isSnow?.let { isSnow -> if (isSnow.toInt() == 1) 100 else 0 }
        )
        return WeatherDetail.Precipitation(
            data = data,
            indicatorState = cs,
            additionalInfo = "未来1小时"
        )
    }

    // ─────────── 数据源 ───────────
    var currentParams = ParamsData()
        /**
         * The setter is private, so writes come only from inside the class, through params or
         * onHeightChanged.
         */
        private set(value) {
            field = value
        }

    /**
     * Bumped by each satellite request. A result is written only if no other satellite request has
     * started since, and because loadSatelliteCount and updateSatellites share it, either one
     * supersedes the other.
     */
    private val cancelVersion = AtomicLong(0)

    /**
     * Last selection stored while the success page showed. RefreshLoop reuses its day and offset,
     * restoreHomeSelection chooses the page by whether it is set, and onHeightChanged clears it
     * for a new load.
     */
    internal var currentSelection: WeatherUiState? = null

    private var cardRefreshJob: Job? = null

    /**
     * Key of the collector in activeJob, compared on the next call to tell a repeat from a new
     * load.
     */
    internal var lastKey: CacheKey? = null

    /**
     * Holds the ground-params collection started by onSelectionChanged; a new key cancels it.
     */
    private var geocodeJob: Job? = null

    // 只读的选择状态
    val selectionFlow: StateFlow<WeatherUiState> = selectionState.asStateFlow()

    /**
     * Marks that a load inside the running pull-to-refresh failed. refresh() resets it before
     * starting and reads it to choose the final toast.
     */
    internal var hasPendingRefresh = false

    /**
     * A single Kp slider from 0 to 9 in whole steps.
     */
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

    /**
     * Mean-speed slider plus wind unit selector. The slider ends at 22 in stored units, converted
     * to the unit of the passed preferences and rounded, and the current value is converted the
     * same way.
     */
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

        // The selector's current unit comes from getUnitPreferences() rather than from the
        // parameter.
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

    /**
     * The overview card carries only the weather symbol and its time; its status is fixed at
     * Unavailable.
     */
    private fun weatherSymbolCard(paramsData: ParamsData): WeatherDetail.Overview {
        return WeatherDetail.Overview(
            data = OverviewData(
                weatherSymbol = paramsData.weatherSymbol,
                updatedAt = paramsData.generatedTimeFor(WeatherKey.WeatherSymbol)
            ),
            indicatorState = CoverStatus.Unavailable,
            additionalInfo = "未来1小时"
        )
    }

    /**
     * Keeps a ground-level params collection running for the selection's place and absolute time.
     * A new key or a finished collector cancels the old one, publishes an empty ParamsData under
     * the new key and starts a forecast flow feeding ParamsCollector. For the same key with a live
     * collector, only values older than a day are dropped from what is held.
     */
    fun onSelectionChanged(selection: WeatherUiState) {
        val cacheKey = CacheKey(
            latitude = selection.latitude,
            longitude = selection.longitude,
            height = WeatherHeight.Ground.meters,
            timeMillis = selection.selectedMidnightMillis + selection.timeOffset
        )
        // Example: the same key with a collector still running takes the else branch; the same key
        // after the collector finished starts a new one.
        if (cachedKey != cacheKey || geocodeJob?.isActive != true) {
            geocodeJob?.cancel()
            cachedKey = cacheKey
            // Published before collecting, so forecastFlow shows no cards from the previous key
            // for the new selection.
            paramsState.value = cacheKey to ParamsData()
            geocodeJob = viewModelScope.launch {
                flow { ForecastFlowCollector(this@WeatherViewModel, cacheKey)(this) }
                    .catch { ParamsErrorHandler(this@WeatherViewModel, cacheKey)(this, it) }
                    .collect(ParamsCollector(this@WeatherViewModel, cacheKey))
            }
        } else {
            paramsState.value = cacheKey to paramsState.value.second.accessOrElseOf()
        }
    }

    /**
     * Preloads every available height once per coordinate pair: the same pair as last time returns
     * at once, and a new pair cancels the previous preload.
     */
    fun onLocationChanged() {
        val selection = selectionState.value
        if (!selection.hasValidLocation()) return
        val locationKey = selection.latitude to selection.longitude
        if (locationKey == cachedPair) return
        weatherJob?.cancel()
        cachedPair = locationKey
        weatherJob = viewModelScope.launch {
            // A new two-permit semaphore for each preload, so at most two height requests of this
            // preload run at a time.
            val limiter = Semaphore(2)
            preloadHeights(
                    this@WeatherViewModel,
                    limiter,
                    selection
            )
        }
    }

    /**
     * Starts or refreshes the collector for one height; requests for a place, time or height other
     * than the current selection and resolved height are ignored. For a key already being
     * collected, it only drops expired values and rebuilds cards if that changed anything.
     * Otherwise it keeps height-independent params when only the height changed, cancels the old
     * collector, publishes the data with a loading or success page, and collects the new flow.
     */
    fun onHeightChanged(selection: WeatherUiState, heightMeters: Int) {
        val cacheKey = CacheKey(
            latitude = selection.latitude,
            longitude = selection.longitude,
            height = heightMeters,
            timeMillis = selection.selectedMidnightMillis + selection.timeOffset
        )
        val currentSelection = selectionState.value
        // 只处理与当前选择及解析高度一致的请求
        if (!(currentSelection.latitude == cacheKey.latitude && currentSelection.longitude == cacheKey.longitude && currentSelection.selectedMidnightMillis + currentSelection.timeOffset == cacheKey.timeMillis && getResolvedHeightMeters() == cacheKey.height)) return
        // weatherDataRevision is bumped from lastRefreshTime, so observers see a new revision even
        // though the key is unchanged.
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

        // Example: the same coordinates and time with a new height give true; a new place or time
        // gives false, and everything starts empty.
        val shouldResetParams = lastKey?.let {
            it.latitude == cacheKey.latitude &&
                    it.longitude == cacheKey.longitude &&
                    it.timeMillis == cacheKey.timeMillis
        } == true

        // 同一位置与时间只换高度时，保留与高度无关的参数
        currentParams = if (shouldResetParams) {
            selectionState.value.curParamsData.withUpdatedParams(
                ParamsData(),
                WeatherKey.entries.filter { it.dependsOnHeight }
            )
                .accessOrElseOf()
        } else {
            ParamsData()
        }
        activeJob?.cancel()
        lastKey = cacheKey
        // Cleared because the selection about to be published is not yet a success for this key;
        // restoreHomeSelection shows loading until a later success sets it again.
        this.currentSelection = null
        // The height of the new data is unknown until the flow delivers, so wind captions fall
        // back to the resolved height.
        overrideHeight = null

        // An empty paramGeneratedTimes means nothing was kept, so the page shows loading; any kept
        // value shows the success page at once. The revision restarts at 0 for the new key.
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
        // UNDISPATCHED runs the collector in this call up to its first suspension, so collection
        // is already underway when onHeightChanged returns.
        activeJob = viewModelScope.launch(start = CoroutineStart.UNDISPATCHED) {
            flow { ForecastFlowCollector(this@WeatherViewModel, cacheKey)(this) }
                .catch { StatusErrorHandler(this@WeatherViewModel, cacheKey)(this, it) }
                .collect(StateUpdateCollector(this@WeatherViewModel, cacheKey))
        }
    }

    /**
     * Cancels any earlier count, marks the satellite card as loading, and computes counts for the
     * selection's place, resolved height and absolute time. The counts are written only if no
     * newer satellite request started meanwhile. A failed computation gives empty signals with the
     * Unavailable state, and the selection kept for pull-to-refresh is updated only while the
     * success page shows.
     */
    fun loadSatelliteCount(): Job {
        val requestVersion = cancelVersion.incrementAndGet()
        satelliteJob?.cancel()
        return viewModelScope.launch {
            val value = selectionState.value
            val loadState = LoadState.Loading
            // Cards are rebuilt at once, so the satellite card shows its loading state during the
            // computation.
            selectionState.value = value.copy(
                weatherCards = buildWeatherData(value.curParamsData, value.curSatelliteCount, loadState),
                satelliteLoadState = loadState
            )
            val satellites = fetchLocation(
                value.latitude,
                value.longitude,
                currentHeight.toDouble(),
                value.selectedMidnightMillis + value.timeOffset,
                satellitePreferences.cutoffAngle.toDouble()
            )
            // 期间若已发起更新的请求，则丢弃本次结果
            if (cancelVersion.get() == requestVersion) {
                // The latest selection is read instead of value, so params that arrived during the
                // computation are kept.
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
                if (updated.showPage is WeatherUiState.ShowPage.SuccessPage) {
                    setCurrentSelection(updated)
                }
            }
        }.also { satelliteJob = it }
    }

    /**
     * Rebuilds the open details sheet from the current params. The type of the open card picks the
     * matching card builder, whose result goes through updateWeatherCard, so the sheet always gets
     * a fresh card of the same kind.
     */
    fun updateCard() {
        val paramsData = selectionFlow.value.curParamsData
        val currentCard = cardState.value.detail
        val item: WeatherDetail = when (currentCard) {
            is WeatherDetail.Overview -> weatherSymbolCard(paramsData)
            is WeatherDetail.Precipitation -> precipitationCard(paramsData)
            is WeatherDetail.Kp -> kpIndexCard(paramsData)
            is WeatherDetail.WindSpeed -> buildMeanWindCard(paramsData)
            is WeatherDetail.WindGust -> buildWindGustCard(paramsData)
            is WeatherDetail.MeanWindDirection -> buildWindDirectionCard(
                paramsData
            )

            is WeatherDetail.Sun -> buildSunTimesItem(paramsData)
            is WeatherDetail.CloudCover -> createCloudCard(paramsData)
            is WeatherDetail.Uvi -> buildUviCard(paramsData)
            is WeatherDetail.Visibility -> buildVisibilityCard(paramsData)
            is WeatherDetail.Temperature -> buildTemperatureItem(paramsData)
            is WeatherDetail.SatelliteCount -> buildSatelliteStatus(
                paramsData,
                selectionFlow.value.curSatelliteCount,
                selectionFlow.value.satelliteLoadState
            )
        }
        updateWeatherCard(item)
    }



    private var updateJob: Job? = null

    /**
     * A single 0-100 % slider for the precipitation probability bound.
     */
    fun getThresholdItems(): List<ThresholdItem> = arrayListOf(
        ThresholdItem(
            key = ThresholdKey.PRECIP_PROB_UPPER_BOUND,
            title = "最大降水概率阈值", toggleVisible = true, enabled = isThresholdEnabled(ThresholdKey.PRECIP_PROB_UPPER_BOUND), sliderEnabled = true,
            valueRangeStart = 0f, valueRangeEnd = 100f, value = getThreshold(ThresholdKey.PRECIP_PROB_UPPER_BOUND),
            stepSize = 1f, unit = "%",
            updatedAtMillis = lastUpdateMillis,
        )
    )

    /**
     * Pull-to-refresh, ignored while one is already running. It cancels the launchLoad job, marks
     * a refresh as running and runs RefreshLoop in a child scope. When the loop reports no update,
     * the counter is bumped so every running refreshData request becomes stale, and a loading page
     * turns into the error page. The finally block always clears requestScope and the running
     * flag, on cancellation too.
     */
    fun refresh() {
        if (bannerDismissedState.value) return

        currentJob?.cancel()
        bannerDismissedState.value = true
        hasPendingRefresh = false
        // UNDISPATCHED makes RefreshLoop set requestScope before refresh() returns, so a load
        // started right after this call already sees it.
        updateJob = viewModelScope.launch(
            start = CoroutineStart.UNDISPATCHED,
            block = block@{
                try {
                    val updated = coroutineScope { RefreshLoop(this@WeatherViewModel)(this) }
                    if (!updated) {
                        requestCounter.incrementAndGet()
                        selectionState.update { current ->
                            current.copy(
                                showPage = if (current.showPage == WeatherUiState.ShowPage.LoadingPage)
                                    WeatherUiState.ShowPage.ErrorPage
                                else current.showPage
                            )
                        }
                    }
                    // Example: updated true with hasPendingRefresh false gives the data-updated
                    // toast; any other combination gives the failure toast.
                    refreshChannel.emit(if (updated && !hasPendingRefresh) "数据已更新" else "数据更新失败")
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    refreshChannel.emit("数据更新失败")
                } finally {
                    requestScope = null
                    bannerDismissedState.value = false
                }
            }
        )
    }

    /**
     * Until the counts are available, the card carries no count and is Unavailable. Otherwise the
     * counts of the enabled constellations are summed and compared with the lower bound, with Good
     * at or above it. Example: GPS 8 and BeiDou 6 enabled, Galileo 5 but switched off, bound 12
     * gives 14 and Good.
     */
    fun buildSatelliteStatus(paramsData: ParamsData, satelliteCount: SatelliteSignals, satelliteLoadState: LoadState): WeatherDetail.SatelliteCount {
        if (satelliteLoadState != LoadState.Available) {
            return WeatherDetail.SatelliteCount(SatelliteInfo(null, satellitePreferences.cutoffAngle, paramsData.dateGenerated), indicatorState = CoverStatus.Unavailable)
        }
        val prefs = satellitePreferences
        var count = 0
        if (prefs.includeGps) count += satelliteCount.gpsCount
        if (prefs.includeBeidou) count += satelliteCount.beidouCount
        if (prefs.includeGlonass) count += satelliteCount.glonassCount
        if (prefs.includeGalileo) count += satelliteCount.galileoCount
        val threshold = weatherRepository.getFloatThreshold(ThresholdKey.SATELLITE_COUNT_LOWER_BOUND)
        val state =
            if (weatherRepository.getBooleanThreshold(ThresholdKey.SATELLITE_COUNT_LOWER_BOUND)) {
                if (count >= threshold) CoverStatus.Good else CoverStatus.Warning
            } else CoverStatus.Unavailable
        return WeatherDetail.SatelliteCount(SatelliteInfo(count, prefs.cutoffAngle, paramsData.dateGenerated), indicatorState = state)
    }

    /**
     * Counts satellites for explicit coordinates and time. The result is dropped if a newer
     * refreshData request or a newer satellite request has started, and bumping cancelVersion here
     * makes a running loadSatelliteCount drop its result as well.
     */
    fun updateSatellites(requestId: Long, lat: Double, lon: Double, timeMillis: Long, alt: Double) {
        val version = cancelVersion.incrementAndGet()
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch {
            val satellites = fetchLocation(lat, lon, alt, timeMillis, satellitePreferences.cutoffAngle.toDouble())
            // 丢弃已被更新请求取代的结果
            if (!isRequestCurrent(requestId) || cancelVersion.get() != version) return@launch
            val current = selectionState.value
            val updated = current.copy(
                weatherCards = buildWeatherData(current.curParamsData, satellites ?: SatelliteSignals(), getSatelliteLoadState(satellites)),
                curSatelliteCount = satellites ?: SatelliteSignals(),
                satelliteLoadState = getSatelliteLoadState(satellites),
            )
            selectionState.value = updated
            // The success-page selection is remembered only when this write leaves the success
            // page showing.
            onSelectionUpdated(updated)
        }
    }

    // ===== 其余成员（与界面及刷新动作相连） =====

    /** The date and offset kept in SavedStateHandle, when they are still one of the next seven days and a half-hour step. */
    fun restoreSelectedTime(): WeatherUiState {
        // Midnight is taken in Asia/Shanghai, so a stored date must be a Shanghai midnight from
        // today through six days later. Example: today plus two days at offset 13:30 is kept; an
        // offset of 13:15, a date seven days ahead or a date off a midnight boundary gives the
        // default state.
        val fallback = WeatherUiState()
        val halfHourMillis = 1800000L
        // A missing value for either key returns the default state without checking the other.
        val storedSelectedDate = savedStateHandle.get<Long>("weather_selected_date") ?: return fallback
        val storedTimeOffset = savedStateHandle.get<Long>("weather_time_offset") ?: return fallback
        val todayMillis = LocalDate.now(ZoneId.of("Asia/Shanghai"))
            .atStartOfDay(ZoneId.of("Asia/Shanghai"))
            .toInstant()
            .toEpochMilli()
        val maxDateMillis = todayMillis + 518400000L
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

    /**
     * Writes both keys that restoreSelectedTime reads back.
     */
    fun persistSelection() {
        val state = selectionState.value
        savedStateHandle["weather_selected_date"] = state.selectedMidnightMillis
        savedStateHandle["weather_time_offset"] = state.timeOffset
    }

    /** Back to the current time of today; the page shows loading until data arrives. */
    fun restoreHomeSelection(): Job {
        // A loading page appears only before any selection was stored as successful; once one
        // exists, the success page stays during the reload.
        val current = selectionState.value
        val fallback = SelectionFactory.reset(current)
        selectionState.value = fallback.copy(
            satelliteLoadState = LoadState.Loading,
            showPage = if (currentSelection == null) {
                WeatherUiState.ShowPage.LoadingPage
            } else {
                WeatherUiState.ShowPage.SuccessPage
            }
        )
        return loadWeather(RefreshReason.InitialLoad)
    }

    /** Takes the place the repository holds (set by the map) into the selection; true when it changed. */
    private fun takeRepositoryLocation(): Boolean {
        val location = weatherRepository.currentLocation ?: return false
        val current = selectionState.value
        // Equal coordinates leave the selection untouched, so callers restart loads only for a
        // real move.
        if (current.latitude == location.latitude && current.longitude == location.longitude) return false
        selectionState.value = current.copy(latitude = location.latitude, longitude = location.longitude)
        return true
    }

    /** Loads the selected place, day and time; a newer load makes an older one's results stale. */
    fun loadWeather(reason: RefreshReason): Job {
        takeRepositoryLocation()
        // refreshData's return type is nullable; a completed Job covers that case, so callers can
        // always join.
        return refreshData(reason, null) ?: Job().apply { complete() }
    }

    /** Persists a settings change, then rebuilds the settings list and the cards. */
    private fun saveSettingsAsync(save: suspend () -> Unit): Job = viewModelScope.launch {
        SaveWeatherSettingsAction(save, this@WeatherViewModel).run()
    }

    /** Stamped on every threshold item; a new stamp makes the settings rows bind again. */
    internal var cacheStamp: Long
        get() = lastUpdateMillis
        set(value) {
            lastUpdateMillis = value
        }

    /** Rebuilds the cards of the selection with the current thresholds and units. */
    fun launchCardRefresh(): Job = viewModelScope.launch {
        selectionState.update { it.copy(weatherCards = buildCards(it.curParamsData, it.curSatelliteCount, it.satelliteLoadState)) }
    }

    /** Rebuilds the card shown in the details sheet. */
    fun updateBannerState() = updateCard()

    /**
     * After the preferences change the counts are computed again; results cached under the old
     * preferences no longer match the new key.
     */
    suspend fun updateSatellitePreferences(transform: (SatellitePreferences) -> SatellitePreferences) {
        weatherRepository.updateSatellitePreferences { transform(this) }
        loadSatelliteCount()
    }

    suspend fun setThresholdEnabled(key: ThresholdKey, enabled: Boolean) = weatherRepository.setThresholdFlag(key, enabled)

    suspend fun updateThreshold(key: ThresholdKey, value: Float) = weatherRepository.setThreshold(key, value)

    /** Converts a slider value in the user's units back to the stored base unit (°C, km, m/s). */
    fun toBaseUnit(key: ThresholdKey, displayValue: Float, preferences: UnitPreferences): Float {
        return when (key) {
            // Example: 95 °F gives (95 - 32) × 5 ÷ 9 = 35 °C, 36 km/h gives 10 m/s, and 10 miles
            // gives about 16.09 km. Keys not listed, such as UVI, Kp, precipitation, cloud and
            // satellite, pass through unchanged.
            ThresholdKey.TEMP_UPPER_BOUND, ThresholdKey.TEMP_LOWER_BOUND ->
                if (preferences.temperatureUnit == TemperatureUnit.FAHRENHEIT) {
                    (displayValue - 32f) * 5f / 9f
                } else {
                    displayValue
                }
            ThresholdKey.VISIBILITY_LOWER_BOUND ->
                if (preferences.visibilityUnit == VisibilityUnit.MILE) {
                    displayValue / 0.62137119f
                } else {
                    displayValue
                }
            ThresholdKey.MEAN_WIND_SPEED_UPPER_BOUND, ThresholdKey.WIND_GUST_UPPER_BOUND ->
                when (preferences.windSpeedUnit) {
                    WindSpeedUnit.M_S -> displayValue
                    WindSpeedUnit.KM_H -> displayValue / 3.6f
                    WindSpeedUnit.MPH -> displayValue / 2.2369363f
                    WindSpeedUnit.KNOTS -> displayValue / 1.9438445f
                }
            else -> displayValue
        }
    }

    /** The height the user asked for in the height menu (or settings): saved, then all cards reload. */
    fun setRequestedHeight(height: Int) {
        viewModelScope.launch {
            SetWeatherHeightAction(height, this@WeatherViewModel).run()
        }
    }

    /** The height of the data on screen (set when it arrives). */
    internal var requestedHeight: Int?
        get() = overrideHeight
        set(value) {
            overrideHeight = value
        }

    /** Membership (VIP): unlocks the higher heights and the additional parameters. */
    val isVisible: Boolean
        get() = (appRepository.vipStateFlow.value as? MsgResult.Success)?.data?.vip == true

    /**
     * Another name for the same membership check.
     */
    val isMember: Boolean get() = isVisible

    /** The height the weather is requested at (the saved setting, limited to what the user may use). */
    val currentHeight: Int get() = resolveHeightMeters()

    fun getResolvedHeightMeters(): Int = currentHeight

    /**
     * Run for every profile emission: the settings groups are always rebuilt, and a load starts
     * only with valid coordinates.
     */
    private fun reloadWeather() {
        publishCards()
        if (selectionState.value.hasValidLocation()) {
            loadWeather(RefreshReason.MembershipChanged)
        }
    }

    /**
     * RefreshLoop calls this outside the class body, where the member extension hasValidLocation
     * is not reachable.
     */
    fun checkSelection(state: WeatherUiState): Boolean = state.hasValidLocation()

    /** Usable data: at least one displayed parameter is present. */
    fun checkParams(data: ParamsData): Boolean = hasAnyParams(data)

    /** Complete data: every required parameter is present. */
    fun checkThreshold(data: ParamsData): Boolean = isDataComplete(data)

    fun setHasPendingRefresh(value: Boolean) {
        hasPendingRefresh = value
    }

    fun setCurrentSelection(state: WeatherUiState) {
        currentSelection = state
    }

    private fun onSelectionUpdated(state: WeatherUiState) {
        if (state.showPage is WeatherUiState.ShowPage.SuccessPage) {
            setCurrentSelection(state)
        }
    }

    internal val cachedKeyValue: CacheKey? get() = cachedKey

    internal var params: ParamsData
        get() = currentParams
        set(value) {
            currentParams = value
        }

    /** After new params arrive the satellite counts are computed, unless they are known or being computed. */
    fun scheduleRefresh() {
        if (selectionState.value.satelliteLoadState == LoadState.Loading && satelliteJob?.isActive != true) {
            loadSatelliteCount()
        }
    }

    /**
     * throwable is not inspected: success, failure and cancellation all remove the entry.
     */
    private fun removePendingJob(key: CacheKey, job: Job, throwable: Throwable?) {
        // Only the entry of this job is removed; a newer job for the same key stays.
        if (pendingJobs[key] === job) {
            pendingJobs.remove(key)
        }
    }

    /**
     * null means the computation failed, as fetchLocation returns null for any non-cancellation
     * error.
     */
    fun getSatelliteLoadState(satellites: SatelliteSignals?): LoadState =
        if (satellites == null) LoadState.Unavailable else LoadState.Available

    /** Satellites of each enabled constellation; fails when the orbit data of one cannot be had. */
    private suspend fun computeSatellites(
        preferences: SatellitePreferences,
        latitude: Double,
        longitude: Double,
        altitude: Double,
        timestamp: Long,
        cutoffAngle: Double,
    ): SatelliteSignals {
        // A disabled constellation counts 0 without a request. An enabled one with no result
        // throws, which fetchLocation turns into null, so one missing constellation makes the
        // whole count unavailable.
        suspend fun count(system: NavigationSystem, enabled: Boolean): Int =
            if (!enabled) 0 else weatherRepository.fetchWeatherAt(system, latitude, longitude, altitude, timestamp, cutoffAngle)
                ?: throw IllegalStateException("${system.displayName} 卫星数不可用")
        // The constellations are requested one after another, in the order GPS, BeiDou, GLONASS,
        // Galileo.
        return SatelliteSignals(
            gpsCount = count(NavigationSystem.GPS, preferences.includeGps),
            beidouCount = count(NavigationSystem.BEIDOU, preferences.includeBeidou),
            glonassCount = count(NavigationSystem.GLONASS, preferences.includeGlonass),
            galileoCount = count(NavigationSystem.GALILEO, preferences.includeGalileo),
        )
    }

    /** The satellite counts, or null when they cannot be computed. */
    private suspend fun fetchLocation(latitude: Double, longitude: Double, altitude: Double, timestamp: Long, cutoffAngle: Double): SatelliteSignals? =
        try {
            getSatellites(latitude, longitude, altitude, timestamp, cutoffAngle)
        } catch (e: CancellationException) {
            // Cancellation passes through, so a cancelled satellite job stops instead of writing a
            // null result.
            throw e
        } catch (e: Exception) {
            null
        }

    /**
     * Twelve cards in a fixed order, all built from the same ParamsData; a null satellite count
     * becomes empty signals.
     */
    fun buildCards(
        data: ParamsData,
        satelliteCount: SatelliteSignals?,
        satelliteLoadState: LoadState
    ): List<WeatherDetail> {
        return arrayListOf(
            weatherSymbolCard(data),
            buildSunTimesItem(data),
            buildVisibilityCard(data),
            buildUviCard(data),
            buildTemperatureItem(data),
            buildMeanWindCard(data),
            buildWindGustCard(data),
            buildWindDirectionCard(data),
            precipitationCard(data),
            createCloudCard(data),
            buildSatelliteStatus(data, satelliteCount ?: SatelliteSignals(), satelliteLoadState),
            kpIndexCard(data)
        )
    }

    fun buildWeatherData(data: ParamsData, satelliteCount: SatelliteSignals?, satelliteLoadState: LoadState): List<WeatherDetail> =
        buildCards(data, satelliteCount, satelliteLoadState)

    fun buildUviCard(paramsData: ParamsData): WeatherDetail.Uvi {
        val key = ThresholdKey.UVI_UPPER_BOUND
        val threshold = weatherRepository.getFloatThreshold(key)
        val maxUvi = paramsData.maxUvi
        // Good strictly below the bound and Warning at or above it. Unlike Kp and precipitation,
        // the threshold is not truncated here.
        val status = if (weatherRepository.getBooleanThreshold(key) && maxUvi != null) {
            if (maxUvi < threshold) CoverStatus.Good else CoverStatus.Warning
        } else {
            CoverStatus.Unavailable
        }
        return WeatherDetail.Uvi(
            UviFormatter(paramsData.maxUvi, paramsData.generatedTimeFor(WeatherKey.Uvi)),
            indicatorState = status
        )
    }

    fun buildUviThresholds(): List<ThresholdItem> {
        return arrayListOf(
            ThresholdItem(
                title = "UVI上限阈值",
                key = ThresholdKey.UVI_UPPER_BOUND,
                toggleVisible = true,
                enabled = isThresholdEnabled(ThresholdKey.UVI_UPPER_BOUND),
                sliderEnabled = true,
                valueRangeStart = 0f,
                valueRangeEnd = 11f,
                stepSize = 1f,
                value = getThreshold(ThresholdKey.UVI_UPPER_BOUND),
                updatedAtMillis = lastUpdateMillis
            )
        )
    }

    /**
     * A lower-bound check: strictly below the bound gives Warning, and at or above gives Good. The
     * comparison uses the raw value before any mile conversion. Example: bound 5 with visibility 5
     * gives Good.
     */
    fun buildVisibilityCard(paramsData: ParamsData): WeatherDetail.Visibility {
        val key = ThresholdKey.VISIBILITY_LOWER_BOUND
        val threshold = weatherRepository.getFloatThreshold(key)
        val visibility = paramsData.visibility
        val status = if (weatherRepository.getBooleanThreshold(key) && visibility != null) {
            if (visibility < threshold) CoverStatus.Warning else CoverStatus.Good
        } else {
            CoverStatus.Unavailable
        }
        val preferences = getUnitPreferences()
        val displayVisibility = when (preferences.visibilityUnit) {
            VisibilityUnit.KILOMETER -> paramsData.visibility
            VisibilityUnit.MILE -> paramsData.visibility?.let { UnitConverter.toMiles(it) }
        }
        val unitLabel = when (preferences.visibilityUnit) {
            VisibilityUnit.KILOMETER -> "公里"
            VisibilityUnit.MILE -> "英里"
        }
        return WeatherDetail.Visibility(
            VisibilityData(
                displayVisibility,
                paramsData.visibility,
                unitLabel,
                paramsData.generatedTimeFor(WeatherKey.Visibility)
            ),
            indicatorState = status
        )
    }

    /**
     * Visibility slider plus unit selector. The slider runs from 0 to 16 in stored units, or that
     * end converted to miles and rounded, and the current value is converted and rounded the same
     * way.
     */
    fun buildVisibilityThresholds(unitPreferences: UnitPreferences): List<ThresholdItem> {
        val maxThreshold = when (unitPreferences.visibilityUnit) {
            VisibilityUnit.KILOMETER -> 16f
            VisibilityUnit.MILE -> UnitConverter.toMiles(16f).roundToInt().toFloat()
        }
        val value = getThreshold(ThresholdKey.VISIBILITY_LOWER_BOUND)
        val visibilityValue = when (unitPreferences.visibilityUnit) {
            VisibilityUnit.KILOMETER -> value.roundToInt()
            VisibilityUnit.MILE -> UnitConverter.toMiles(value).roundToInt()
        }.toFloat()
        val visibilityUnitSymbol = when (unitPreferences.visibilityUnit) {
            VisibilityUnit.KILOMETER -> "km"
            VisibilityUnit.MILE -> "mi"
        }
        val options = arrayListOf(
            View.generateViewId() to SpeedUnit.KILOMETER,
            View.generateViewId() to SpeedUnit.MILE
        )
        // The selector's current unit comes from getUnitPreferences() rather than from the
        // parameter.
        val selectedOption = when (getUnitPreferences().visibilityUnit) {
            VisibilityUnit.KILOMETER -> SpeedUnit.KILOMETER
            VisibilityUnit.MILE -> SpeedUnit.MILE
        }
        return arrayListOf(
            ThresholdItem(
                title = "最低能见度阈值",
                key = ThresholdKey.VISIBILITY_LOWER_BOUND,
                toggleVisible = true,
                enabled = isThresholdEnabled(ThresholdKey.VISIBILITY_LOWER_BOUND),
                sliderEnabled = true,
                valueRangeStart = 0f,
                valueRangeEnd = maxThreshold,
                stepSize = 1f,
                unit = visibilityUnitSymbol,
                value = visibilityValue,
                updatedAtMillis = lastUpdateMillis
            ),
            ThresholdItem(
                title = "能见度单位",
                unitKind = UnitKind.Visibility,
                unitOptions = options,
                currentUnit = selectedOption,
                updatedAtMillis = lastUpdateMillis
            )
        )
    }

    /** NOAA geomagnetic levels of the Kp index; -999 and null mean no data. */
    private fun kpLevelText(kpIndex: Int?): String = when {
        kpIndex == null || kpIndex == -999 -> ""
        // Example: 3 gives the calm text, and 9 or anything above 8 gives the G5 text; negative
        // values other than -999 also count as calm.
        kpIndex < 4 -> "平静"
        kpIndex == 4 -> "活跃"
        kpIndex == 5 -> "小型地磁暴（G1）"
        kpIndex == 6 -> "中等地磁暴（G2）"
        kpIndex == 7 -> "强地磁暴（G3）"
        kpIndex == 8 -> "严重地磁暴（G4）"
        else -> "极端地磁暴（G5）"
    }

    /**
     * Private alias of withoutExpired, used by items, onSelectionChanged and onHeightChanged.
     */
    private fun ParamsData.accessOrElseOf(): ParamsData = withoutExpired()

    /** A street-level name with its area first, else the first known region name. */
    private fun GeocodeResult.toDisplayName(): String {
        // Example: district "A", a blank place name and township "B" give "A B". When no district,
        // city, place name or township yields text, the first non-blank of city, district, country
        // and province is used, else an empty string.
        val detail = listOf(placeName(), township()).firstOrNull { !it.isNullOrBlank() }
        val area = district() ?: city()
        val joined = listOfNotNull(area, detail).joinToString(" ")
        if (joined.isNotBlank()) {
            return joined
        }
        return listOf(city(), district(), country(), province())
            .firstOrNull { !it.isNullOrBlank() } ?: ""
    }

    /**
     * Shared header for the sheets below, with the standard colours and no icon.
     */
    private fun headerOf(card: WeatherDetail, value: String, unit: String?, label: String?, caption: String?, updatedAt: Long?) =
        CardItem.CardHeader(
            value = value,
            valueColor = CardStyles.valueColor,
            unit = unit,
            unitColor = CardStyles.unitColor,
            iconRes = null,
            label = label,
            caption = caption,
            updatedAt = updatedAt,
        )

    /**
     * The about row, titled from the card's own title resource.
     */
    private fun aboutItem(card: WeatherDetail, text: String): CardItem.TextItem =
        CardItem.TextItem(application.getString(StringRes.aboutTitleFormat, application.getString(card.titleRes)), text)

    /**
     * -999 and null both show as no data; the label is the level text, and the caption is the same
     * text carried in additionalInfo.
     */
    fun updateKpCard(card: WeatherDetail.Kp) {
        val index = card.data.index
        val valueText = if (index == null || index == -999) application.getString(StringRes.noData) else String.format(Locale.US, "%d", index)
        val header = headerOf(card, valueText, null, card.data.level, card.additionalInfo, card.data.generatedTime)
        cardState.update {
            CardState(card, arrayListOf(header, CardItem.Divider, aboutItem(card, "Kp指数表示全球地磁活动强度（0-9），数值越高，地磁暴越强，对卫星定位和指南针的影响越大。"), CardItem.ListItem(getKpThresholdItems())), getUnitPreferences(), cardCallbacks)
        }
    }

    /**
     * Sunrise fills the header and sunset a text row, and missing times show as no data.
     */
    fun updateSunCard(card: WeatherDetail.Sun) {
        // Times are formatted as HH:mm in Asia/Shanghai whatever the device zone is.
        val formatter = java.time.format.DateTimeFormatter.ofPattern("HH:mm", Locale.CHINA).withZone(ZoneId.of("Asia/Shanghai"))
        val sunrise = card.data.sunriseTime?.let { formatter.format(java.time.Instant.ofEpochMilli(it)) } ?: application.getString(StringRes.noData)
        val sunset = card.data.sunsetTime?.let { formatter.format(java.time.Instant.ofEpochMilli(it)) } ?: application.getString(StringRes.noData)
        val header = headerOf(card, sunrise, null, "日出", null, card.data.updatedAt)
        cardState.update {
            CardState(card, arrayListOf(header, CardItem.Divider, CardItem.TextItem("日落", sunset)), getUnitPreferences(), cardCallbacks)
        }
    }

    /**
     * The apparent temperature carries its unit inside the text, while the header keeps the unit
     * separate.
     */
    fun updateMeanTemperatureCard(card: WeatherDetail.Temperature) {
        val valueText = card.data.meanTemp1h?.let { String.format(Locale.US, "%d", it) } ?: application.getString(StringRes.noData)
        val feels = card.data.meanApparentTemp1h?.let { String.format(Locale.US, "%d", it) + card.data.unitText } ?: application.getString(StringRes.noData)
        val header = headerOf(card, valueText, card.data.unitText, null, card.additionalInfo, card.data.updateTimeMillis)
        cardState.update {
            CardState(card, arrayListOf(header, CardItem.Divider, NestedCardItem(listOf(Triple("体感温度", feels, "未来1小时"))), CardItem.ListItem(buildThresholdItems(getUnitPreferences()))), getUnitPreferences(), cardCallbacks)
        }
    }

    /**
     * The header value is the symbol that WeatherIconType gives for the weather code; the sheet
     * has no threshold rows.
     */
    fun updateWeatherStateCard(card: WeatherDetail.Overview) {
        val weatherType = WeatherIconType.fromCode(card.data.weatherSymbol)
        val header = headerOf(card, weatherType.symbol(), null, null, card.additionalInfo, card.data.updatedAt)
        cardState.update {
            CardState(card, arrayListOf(header, CardItem.Divider), getUnitPreferences(), cardCallbacks)
        }
    }

    /**
     * The rain and snow rows show the 100 or 0 percentages set in precipitationCard, or no data.
     */
    fun updatePrecipitationCard(card: WeatherDetail.Precipitation) {
        val valueText = card.data.probability?.let { String.format(Locale.US, "%d", it) } ?: application.getString(StringRes.noData)
        val header = headerOf(card, valueText, "%", null, card.additionalInfo, card.data.generatedTime)
        val probabilities = listOf(
            Triple("降雨", card.data.rainProbability?.let { "$it%" } ?: application.getString(StringRes.noData), "未来1小时"),
            Triple("降雪", card.data.snowProbability?.let { "$it%" } ?: application.getString(StringRes.noData), "未来1小时"),
        )
        cardState.update {
            CardState(card, arrayListOf(header, CardItem.Divider, NestedCardItem(probabilities), CardItem.ListItem(getThresholdItems())), getUnitPreferences(), cardCallbacks)
        }
    }

    /**
     * The caption shows the cutoff angle used for the count.
     */
    fun updateElevationCard(card: WeatherDetail.SatelliteCount) {
        val valueText = card.data.count?.let { String.format(Locale.US, "%d", it) } ?: application.getString(StringRes.noData)
        val header = headerOf(card, valueText, "颗", null, "截止高度角${card.data.cutoffAngle}°", card.data.updatedAt)
        cardState.update {
            CardState(card, arrayListOf(header, CardItem.Divider, CardItem.ListItem(buildSatelliteThresholds())), getUnitPreferences(), cardCallbacks)
        }
    }

    /** Flying score 0-10 from the enabled thresholds, weighted by how much each factor matters. */
    fun computeWeatherScore(params: ParamsData): Float {
        // Each factor counts only when its threshold toggle is on; temperature counts when either
        // of its bounds is on.
        val visibilityAcceptable = weatherRepository.getBooleanThreshold(ThresholdKey.VISIBILITY_LOWER_BOUND)
        val tempAcceptable = weatherRepository.getBooleanThreshold(ThresholdKey.TEMP_LOWER_BOUND)
        val tempMaxAcceptable = weatherRepository.getBooleanThreshold(ThresholdKey.TEMP_UPPER_BOUND)
        val windAcceptable = weatherRepository.getBooleanThreshold(ThresholdKey.MEAN_WIND_SPEED_UPPER_BOUND)
        val gustAcceptable = weatherRepository.getBooleanThreshold(ThresholdKey.WIND_GUST_UPPER_BOUND)
        val precipAcceptable = weatherRepository.getBooleanThreshold(ThresholdKey.PRECIP_PROB_UPPER_BOUND)
        val kpAcceptable = weatherRepository.getBooleanThreshold(ThresholdKey.KP_UPPER_BOUND)

        val visibilityScore = scoreAboveLowerBound(params.visibility, weatherRepository.getFloatThreshold(ThresholdKey.VISIBILITY_LOWER_BOUND))
        val tempScore = scoreWithinBounds(params.meanTemp, weatherRepository.getFloatThreshold(ThresholdKey.TEMP_LOWER_BOUND), weatherRepository.getFloatThreshold(ThresholdKey.TEMP_UPPER_BOUND), tempAcceptable, tempMaxAcceptable)
        val windScore = scoreBelowUpperBound(params.meanWind, weatherRepository.getFloatThreshold(ThresholdKey.MEAN_WIND_SPEED_UPPER_BOUND))
        val gustScore = scoreBelowUpperBound(params.windGust, weatherRepository.getFloatThreshold(ThresholdKey.WIND_GUST_UPPER_BOUND))
        // A rain or snow flag of 1 scores precipitation 0 whatever the probability is.
        val precipScore = when {
            params.isRain == 1 -> 0.0f
            params.isSnow == 1 -> 0.0f
            else -> scoreBelowUpperBound(params.precipProb, weatherRepository.getFloatThreshold(ThresholdKey.PRECIP_PROB_UPPER_BOUND))
        }
        // -999 marks a missing Kp index
        val kpScore = scoreBelowUpperBound(params.kpIndex?.takeIf { it != -999 }?.toFloat(), weatherRepository.getFloatThreshold(ThresholdKey.KP_UPPER_BOUND))

        // With every factor enabled, the weights add up to exactly 1.00 (0.30 + 0.20 + 0.15 + 0.15
        // + 0.12 + 0.08).
        val weightedScores = listOfNotNull(
            (windScore to 0.30f).takeIf { windAcceptable },
            (gustScore to 0.20f).takeIf { gustAcceptable },
            (precipScore to 0.15f).takeIf { precipAcceptable },
            (visibilityScore to 0.15f).takeIf { visibilityAcceptable },
            (tempScore to 0.12f).takeIf { tempAcceptable || tempMaxAcceptable },
            (kpScore to 0.08f).takeIf { kpAcceptable }
        )
        // Dividing by the sum of the enabled weights rescales to 0-10. Example: only wind (0.30)
        // and gust (0.20) enabled, scoring 8 and 4, gives (2.4 + 0.8) ÷ 0.5 = 6.4. With no factor
        // enabled the score is 0.
        val totalWeight = weightedScores.sumOf { it.second.toDouble() }.toFloat()
        if (totalWeight == 0f) return 0.0f
        val weightedSum = weightedScores.sumOf { (score, weight) -> (score * weight).toDouble() }.toFloat()
        return (weightedSum / totalWeight).coerceIn(0.0f, 10.0f)
    }

    // Full score at or above the lower bound, scaled down linearly below it.
    private fun scoreAboveLowerBound(value: Float?, lowerBound: Float): Float {
        var score = 0f
        // Example: bound 8 with value 6 gives 7.5; null, NaN, infinite or negative values give 0.
        // With a bound of 0 or below, any non-negative value returns 10 first, so the division
        // never runs with a zero bound.
        if (value != null && value.isFinite() && !(value < 0f)) {
            if (value >= lowerBound) {
                return 10f
            }
            score = value.coerceAtLeast(0f) * 10f / lowerBound
        }
        return score
    }

    /**
     * All or nothing: 10 inside the tracked bounds, inclusive, else 0. With no bound tracked the
     * result is 0, and computeWeatherScore then leaves temperature out.
     */
    private fun scoreWithinBounds(value: Float?, lowerBound: Float, upperBound: Float, trackLowerBound: Boolean, trackUpperBound: Boolean): Float {
        if (value == null) {
            return 0f
        }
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

    // Full score at zero, scaled down linearly to nothing at the upper bound.
    private fun scoreBelowUpperBound(value: Float?, upperBound: Float): Float {
        // Example: bound 10 with value 4 gives 6. Values at or above the bound give 0, negative
        // values count as 0 and give the full 10, and a bound of 0 or less gives 0 for every
        // value.
        return if (value != null && !(upperBound <= 0f) && !(value >= upperBound)) {
            (upperBound - value.coerceAtLeast(0f)) * 10f / upperBound
        } else {
            0f
        }
    }

    // ===== 界面（天气首页、总览、设置）所用的流与操作 =====

    private fun WeatherUiState.toFragmentState() = WeatherFragmentUiState(
        selectedBjMidnightMillis = selectedMidnightMillis,
        timeOffset = timeOffset,
        weatherCards = weatherCards,
        curParamsData = curParamsData,
        curSatelliteCount = curSatelliteCount,
        satelliteLoadState = satelliteLoadState,
        latitude = latitude,
        longitude = longitude,
        showPage = when (showPage) {
            WeatherUiState.ShowPage.LoadingPage -> WeatherFragmentUiState.Page.Loading
            WeatherUiState.ShowPage.SuccessPage -> WeatherFragmentUiState.Page.Content
            WeatherUiState.ShowPage.ErrorPage -> WeatherFragmentUiState.Page.Error
            // Both location-related pages map to Unavailable, so the home screen cannot tell them
            // apart.
            WeatherUiState.ShowPage.LocationErrorPage, WeatherUiState.ShowPage.NoLocationPage -> WeatherFragmentUiState.Page.Unavailable
        },
        lastRefreshTime = lastRefreshTime,
        weatherDataRevision = weatherDataRevision,
    )

    /** The home screen's view of the state. */
    @get:JvmName("fragmentAlertsFlow")
    val alertsFlow: StateFlow<WeatherFragmentUiState> = selectionState
        .map { it.toFragmentState() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), selectionState.value.toFragmentState())

    /** The overview screen's view of the state. */
    fun getAlertsFlow(): StateFlow<WeatherUiState> = selectionFlow

    /** Toast messages ("数据已更新", "数据更新失败", ...). */
    fun getLocationState(): Flow<String> = alertBanner

    val bannerDismissedFlow: Flow<String> get() = alertBanner

    /** True while a pull-to-refresh runs. */
    val loadingFlow: StateFlow<Boolean> get() = bannerDismissedState

    /** The cards of the selection at ground level (home screen grid). */
    val forecastFlow: StateFlow<List<WeatherDetail>> = paramsState
        .map { (_, data) -> buildCards(data, SatelliteSignals(), LoadState.Unavailable) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /** The settings groups; the first holds the height choice. */
    val detailFlow: StateFlow<List<WeatherCard>> get() = cardSections

    val settingsListener: LocationSource get() = historyFlow

    fun requestRefresh(reason: RefreshReason): Job = loadWeather(reason)

    /**
     * Pull-to-refresh goes through refresh(). If refresh() returned early because one was already
     * running, updateJob still holds that running job, which is returned; other reasons load
     * directly.
     */
    fun refresh(reason: RefreshReason): Job {
        if (reason == RefreshReason.UserPullToRefresh) {
            refresh()
            return updateJob ?: Job().apply { complete() }
        }
        return loadWeather(reason)
    }

    fun onPullToRefresh() {
        refresh()
    }

    /** Home screen shown again: a new place loads from now; otherwise the data is brought to the current time. */
    fun requestRefreshNow(): Job? {
        // Order matters: a moved repository location wins, then missing coordinates, then a plain
        // move to the current time.
        if (takeRepositoryLocation()) return restoreHomeSelection()
        if (!selectionState.value.hasValidLocation()) return reloadSelection()
        return refreshToCurrentTime()
    }

    /** Overview shown again: the selected day and time load again (a day that passed moves on). */
    fun onScreenResumed() {
        takeRepositoryLocation()
        // launchLoad returns the running job if one is active, so resuming twice starts only one
        // load.
        launchLoad()
    }

    /** Leaving the overview: back to the current time so the home screen shows now. */
    fun onLeaveScreen() {
        restoreHomeSelection()
    }

    /**
     * The same day returns null without loading. Otherwise the day is replaced with the offset
     * kept, satellites are marked loading, and the load runs; refreshData normalises the new day
     * first.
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
        return loadWeather(RefreshReason.SelectionChanged)
    }

    fun selectTimeOffset(timeOffset: Long) = updateTimeOffset(timeOffset)

    /** The card whose details sheet opens. */
    fun selectCard(card: WeatherDetail) = updateWeatherCard(card)

    /**
     * Every profile emission triggers a weather reload. Collection ends when viewModelScope is
     * cancelled. Started last, so the collector's first run sees every field initialised.
     */
    init {
        viewModelScope.launch {
            appRepository.profileFlow.collect {
                reloadWeather()
            }
        }
    }
}

/** Values older than a day are not shown. */
internal fun ParamsData.withoutExpired(): ParamsData {
    // Without dateGenerated the data is kept as it is. Otherwise data generated more than
    // 86,400,000 ms (24 h) ago is replaced as a whole, not key by key.
    val generated = dateGenerated ?: return this
    // Example: data generated 25 h ago gives an empty ParamsData; data exactly 24 h old is kept,
    // since the test is strictly greater.
    return if (System.currentTimeMillis() - generated > 86_400_000L) ParamsData() else this
}

/**
 * Preloads the ground parameters before the main request (see GroundFetchFailed).
 *
 * @return true when the preload failed
 */
internal suspend fun prefetchSelection(
    height: Int,
    fullRefresh: Boolean,
    viewModel: WeatherViewModel,
    selection: WeatherUiState,
    reason: RefreshReason,
    outerScope: CoroutineScope?,
): Boolean = GroundFetchFailed(height, fullRefresh, viewModel, selection, reason, outerScope).fetch()

/**
 * 为每个可用高度并发预加载天气参数，当前高度排在最后
 */
suspend fun CoroutineScope.preloadHeights(
    viewModel: WeatherViewModel,
    rateLimiter: Semaphore,
    state: WeatherUiState,
) {
    // Members get every height, others only heights that do not require membership. sortedBy on a
    // Boolean puts false first, so the current height is launched last. Example: ground, A and B
    // with ground current give A, B, ground.
    val heights = WeatherHeight.entries
        .filter { !it.requiresMembership || viewModel.isVisible }
        .sortedBy { it.meters == viewModel.currentHeight }

    // Each height runs in its own child of the receiver scope, so the caller waits for all of
    // them, and cancelling the caller cancels them all.
    for (height in heights) {
        launch {
            // The current and ground heights first wait for selectionJob, while the other heights
            // start at once.
            if (height.meters == viewModel.currentHeight || height == WeatherHeight.Ground) {
                viewModel.selectionJob?.join()
            }
            // acquire comes before the try and release sits in finally, so a permit is returned
            // exactly once whether the request succeeds, fails or is cancelled.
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

/**
 * Body of a pull-to-refresh; refresh() runs it inside coroutineScope, and that scope becomes
 * requestScope.
 */
private class RefreshLoop(private val viewModel: WeatherViewModel) {

    /**
     * Returns false only when the selection has no valid coordinates. Otherwise it loads, waits
     * for all selection jobs, rebuilds the cards and returns true, leaving load failures to be
     * reported through hasPendingRefresh.
     */
    suspend operator fun invoke(scope: CoroutineScope): Boolean {
        viewModel.requestScope = scope
        viewModel.weatherRepository.purgeExpiredParams()
        // 将当前选中的日期与时间偏移同步到状态
        val selection = viewModel.currentSelection ?: viewModel.selectionState.value
        viewModel.selectionState.update {
            it.copy(
                selectedMidnightMillis = selection.selectedMidnightMillis,
                timeOffset = selection.timeOffset,
            )
        }
        // 选中状态出现异常时将刷新状态切换为等待状态
        if (!viewModel.checkSelection(viewModel.selectionState.value)) {
            viewModel.hasPendingRefresh = true
            return false
        }
        // 重新加载天气数据
        viewModel.loadWeather(RefreshReason.UserPullToRefresh).join()
        // 等待刷新时触发的所有选择状态变更
        do {
            // Loops until selectionJob stops changing, so a job started while waiting on the
            // previous one is awaited too; a null job ends the loop at once.
            val job = viewModel.selectionJob
            job?.join()
        } while (job != viewModel.selectionJob)

        // Cards are rebuilt from the final params with the current thresholds and units.
        viewModel.selectionState.update {
            it.copy(
                weatherCards = viewModel.buildWeatherData(
                    it.curParamsData,
                    it.curSatelliteCount,
                    it.satelliteLoadState
                )
            )
        }
        return true
    }
}

/**
 * When the request height is already ground, or force is set, nothing is fetched and fetch returns
 * false, meaning no failure.
 */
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
        return if (meters == height.meters || force) {
            false
        } else {
            try {
                // User-initiated loads and loads inside a pull-to-refresh ask with
                // includeRegionSupport; every ground preload uses foreground priority.
                val isForegroundFetch = reason.isUserInitiated || scope != null
                when (
                    viewModel.weatherRepository.requestParams(
                        latitude = state.latitude,
                        longitude = state.longitude,
                        selectedMidnightMillis = state.selectedMidnightMillis,
                        timeOffset = state.timeOffset,
                        heightMeters = height.meters,
                        parameterSets = WeatherParameterSets.Ground,
                        includeRegionSupport = isForegroundFetch,
                        priority = RequestPriority.Foreground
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
                throw e
            } catch (e: Exception) {
                true
            }
        }
    }
}
