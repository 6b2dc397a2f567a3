package unnamed

import android.view.View
import androidx.lifecycle.viewModelScope
import com.welvefen.safesky.core.model.weather.ParamsData
import com.welvefen.safesky.core.model.weather.ThresholdKey
import com.welvefen.safesky.core.model.weather.UnitPreferences
import com.welvefen.safesky.core.model.weather.WeatherHeight
import com.welvefen.safesky.core.model.weather.WeatherKey
import com.welvefen.safesky.core.model.weather.WindSpeedUnit
import com.welvefen.safesky.core.model.weather.generatedTimeFor
import com.welvefen.safesky.core.model.weather.withUpdatedParams
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class WeatherViewModel(
    // ─────────── 依赖 ───────────
    private val weatherRepository: WeatherRepository,
    private val requestTracker: SettingsStore,
    private val appRepository: AppSessionRepository,
) : BaseViewModel() {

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
    var lastUpdateMillis: Long = 0L

    companion object {
        @JvmField
        val TAG: String = WeatherViewModel::class.java.simpleName
    }

    private val cache = mutableMapOf<CacheKey, ParamsData>()

    // 选择状态（位置、时间等）
    private val selectionState = MutableStateFlow(WeatherUiState())

    private val cancelVersion = AtomicLong(0)
    private var cachedPair: Pair<Double, Double>? = null
    private var currentSelection: WeatherUiState? = null
    private var cardRefreshJob: Job? = null

    private var cachedKey: CacheKey? = null
    private var lastKey: CacheKey? = null
    private var lastRefreshTime: Long = 0L
    private var overrideHeight: Int? = null
    private var requestScope: CoroutineScope? = null
    private var weatherJob: Job? = null
    private var geocodeJob: Job? = null
    private var activeJob: Job? = null

    private var isActive = false

    // 只读的选择状态
    private val selectionFlow: StateFlow<WeatherUiState> = selectionState.asStateFlow()
    /**
     * Data is paired with the key it was requested for, so consumers can tell which selection it
     * belongs to.
     */
    private val paramsState = MutableStateFlow<Pair<CacheKey?, ParamsData>>(null to ParamsData())
    private var hasPendingRefresh = false

    /** 卫星数量加载任务，重新加载前先取消 */
    private var currentJob: Job? = null

    private val bannerDismissedState = MutableStateFlow(false)

    // 当前选中卡片的横幅状态
    val bannerState: StateFlow<CardState> = MutableStateFlow(CardState())

    fun getKpThresholdItems(): List<ThresholdItem> {
        val lastUpdate = lastUpdateMillis
        val item = ThresholdItem(
            title = "最高Kp指数阈值",
            thresholdIdentifier = ThresholdKey.KP_UPPER_BOUND,
            supportsThresholdConfig = true,
            isEnabled = isThresholdEnabled(ThresholdKey.KP_UPPER_BOUND),
            hasOptions = true,
            minValue = 0f,
            maxValue = 9f,
            minDifference = 1f,
            currentThresholdFloat = getThreshold(ThresholdKey.KP_UPPER_BOUND),
            lastUpdateTime = lastUpdate
        )
        return arrayListOf(item)
    }

    fun getVipSpeedThresholdItems(unitPreferences: UnitPreferences): List<ThresholdItem> {
        val lastUpdate = lastUpdateMillis
        val thresholdOption = ThresholdItem(
            title = "最大平均风速阈值",
            thresholdIdentifier = ThresholdKey.MEAN_WIND_SPEED_UPPER_BOUND,
            supportsThresholdConfig = true,
            isEnabled = isThresholdEnabled(ThresholdKey.MEAN_WIND_SPEED_UPPER_BOUND),
            hasOptions = true,
            minValue = 0f,
            maxValue = when (unitPreferences.windSpeedUnit) {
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
            minDifference = 1f,
            unitLabel = when (unitPreferences.windSpeedUnit) {
                WindSpeedUnit.KM_H -> "km/h"
                WindSpeedUnit.M_S -> "m/s"
                WindSpeedUnit.MPH -> "mph"
                WindSpeedUnit.KNOTS -> "knots"
            },
            currentThresholdFloat = when (unitPreferences.windSpeedUnit) {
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
            lastUpdateTime = lastUpdate
        )

        val unitSelect = ThresholdItem(
            title = "风速单位",
            unitKind = ThresholdItem.UnitKind.WindSpeed,
            supportsUnitSwitch = true,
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
            lastUpdateTime = lastUpdate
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
            val loadState = SatelliteLoadState.Loading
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
                        satellites ?: CachedSatellite(),
                        getSatelliteLoadState(satellites)
                    ),
                    curSatelliteCount = satellites ?: CachedSatellite(),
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

}
