package unnamed

import android.os.SystemClock
import android.view.View
import androidx.lifecycle.viewModelScope
import com.welvefen.safesky.core.model.weather.ParamsData
import com.welvefen.safesky.core.model.weather.TemperatureUnit
import com.welvefen.safesky.core.model.weather.ThresholdKey
import com.welvefen.safesky.core.model.weather.UnitPreferences
import com.welvefen.safesky.core.model.weather.WeatherKey
import com.welvefen.safesky.core.model.weather.generatedTimeFor
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class WeatherViewModel : BaseViewModel() {

    private lateinit var weatherRepository: WeatherRepository
    private lateinit var geocoder: LocationGeocoder
    private lateinit var savedStateHandle: androidx.lifecycle.u
    private lateinit var dataSource: AppSessionRepository

    private lateinit var selectionState: MutableStateFlow<WeatherUiState>
    private lateinit var paramsState: MutableStateFlow<ParamsData?>
    private lateinit var bannerDismissedState: MutableStateFlow<Boolean>
    private lateinit var locationState: MutableStateFlow<LocationLabel?>
    private lateinit var eventFlow: q67
    private lateinit var requestCounter: AtomicLong
    private lateinit var activeJobs: MutableMap<CacheKey, Job>

    private var cachedKey: CacheKey? = null
    private var cachedPair: Pair<Double, Double>? = null

    private var requestScope: CoroutineScope? = null
    private var isActive: Boolean = false
    private var fetchJob: Job? = null
    private var lastQueriedLocation: Pair<Double, Double>? = null

    private var lastRefreshTime: Long = 0L
    private var lastUpdateMillis: Long = 0L

    companion object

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
            label = "最高温度阈值",
            key = ThresholdKey.TEMP_UPPER_BOUND,
            showSwitch = true,
            enabled = isThresholdEnabled(ThresholdKey.TEMP_UPPER_BOUND),
            isDecimal = true,
            minValue = highMin,
            maxValue = highMax,
            step = 1f,
            unitLabel = highUnit,
            currentValue = highCur,
            sectionId = sectionId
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
            label = "最低温度阈值",
            key = ThresholdKey.TEMP_LOWER_BOUND,
            showSwitch = true,
            enabled = isThresholdEnabled(ThresholdKey.TEMP_LOWER_BOUND),
            isDecimal = true,
            minValue = lowMin,
            maxValue = lowMax,
            step = 1f,
            unitLabel = lowUnit,
            currentValue = lowCur,
            sectionId = sectionId
        )
        // generateViewId returns a fresh id on every call, so option ids differ each time the list
        // is built.
        val options = arrayListOf(Pair(View.generateViewId(), SpeedUnit.CELSIUS), Pair(View.generateViewId(), SpeedUnit.FAHRENHEIT))
        val defaultOption = when (prefs.temperatureUnit) {
            TemperatureUnit.CELSIUS -> SpeedUnit.CELSIUS
            TemperatureUnit.FAHRENHEIT -> SpeedUnit.FAHRENHEIT
        }
        val selector = ThresholdItem(
            label = "温度单位",
            kind = ThresholdItem.UnitKind.Temperature,
            isOptionList = true,
            enumOptions = options,
            selectedOption = defaultOption,
            sectionId = sectionId
        )

        return arrayListOf(high, low, selector)
    }
}
