package unnamed

import androidx.lifecycle.viewModelScope
import com.welvefen.safesky.core.model.weather.ParamsData
import com.welvefen.safesky.core.model.weather.ThresholdKey
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class WeatherViewModel(private val weatherRepository: WeatherRepository) : BaseViewModel() {

    companion object

    private val bannerDismissedState = MutableStateFlow(false)

    private val cancelVersion = AtomicLong()

    private var lastUpdateMillis = 0L

    private var currentJob: Job? = null
    private var updateJob: Job? = null
    private var refreshJob: Job? = null
    private var hasPendingRefresh = false

    private var requestScope: CoroutineScope? = null

    fun getThresholdItems(): List<ThresholdItem> = arrayListOf(
        ThresholdItem(
            key = ThresholdKey.PRECIP_PROB_UPPER_BOUND,
            name = "最大降水概率阈值", enabled = true, checked = isThresholdEnabled(ThresholdKey.PRECIP_PROB_UPPER_BOUND), editable = true,
            min = 0f, max = 100f, current = getThreshold(ThresholdKey.PRECIP_PROB_UPPER_BOUND),
            step = 1f, unit = "%",
            date = lastUpdateMillis,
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

    fun buildSatelliteStatus(paramsData: ParamsData, satelliteCount: CachedSatellite, satelliteLoadState: SatelliteLoadState): WeatherDetail.SatelliteCount {
        if (satelliteLoadState != SatelliteLoadState.Available) {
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
                weatherCards = buildWeatherData(current.curParamsData, satellites ?: CachedSatellite(), getSatelliteLoadState(satellites)),
                curSatelliteCount = satellites ?: CachedSatellite(),
                satelliteLoadState = getSatelliteLoadState(satellites),
            )
            _selectionState.value = updated
            onSelectionUpdated(updated)
        }
    }
}
