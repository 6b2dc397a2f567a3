package unnamed

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.welvefen.safesky.core.model.weather.ParamsData
import com.welvefen.safesky.core.model.weather.SatellitePreferences
import com.welvefen.safesky.core.model.weather.ThresholdKey
import com.welvefen.safesky.core.model.weather.UnitPreferences
import com.welvefen.safesky.core.model.weather.WeatherHeight
import com.welvefen.safesky.core.model.weather.WeatherKey
import com.welvefen.safesky.core.model.weather.WeatherParameterSets
import com.welvefen.safesky.core.model.weather.generatedTimeFor
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

class WeatherViewModel(
    private val application: Application,
    private val weatherRepository: WeatherRepository,
    private val requestTracker: SettingsStore,
    private val dataSource: AppSessionRepository,
    private val savedStateHandle: SavedStateHandle,
) : BaseViewModel() {

    private var lastUpdateMillis = 0L
    private var currentJob: Job? = null
    private var heightOverride: Int? = null
    private var isLoadRequested = false
    private var useAlternativeHeight = false
    private var loadJob: Job? = null

    private val satelliteCache: MutableMap<String, CachedSatellite>
    val weatherState: StateFlow<*>
    private val selectionState: MutableStateFlow<WeatherUiState>
    private val selection: StateFlow<WeatherUiState>
    val weatherEvents: Flow<*>
    val bannerState: StateFlow<*>
    private val cardState: MutableStateFlow<CardState>
    val cardStateFlow: StateFlow<CardState>
    val cardCallbacks: CardCallbacks
    private var paramsData: ParamsData
    private val requestCounter: AtomicLong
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
                label = "最大云覆盖率阈值",
                key = key,
                isVisible = true,
                enabled = enabled,
                isToggleable = true,
                min = 0.0f,
                max = 100.0f,
                step = 1.0f,
                unit = "%",
                value = value,
                lastUpdated = lastUpdated,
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
        val remainingKeys = (WeatherParameterSets.home + WeatherParameterSets.additional)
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
    ): CachedSatellite {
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

    companion object
}
