package unnamed

import android.app.Application
import android.view.View
import androidx.lifecycle.viewModelScope
import com.welvefen.safesky.core.model.weather.ParamsData
import com.welvefen.safesky.core.model.weather.ThresholdKey
import com.welvefen.safesky.core.model.weather.UnitPreferences
import com.welvefen.safesky.core.model.weather.WeatherHeight
import com.welvefen.safesky.core.model.weather.WeatherKey
import com.welvefen.safesky.core.model.weather.WeatherParameterSets
import com.welvefen.safesky.core.model.weather.WindSpeedUnit
import com.welvefen.safesky.core.model.weather.generatedTimeFor
import com.welvefen.safesky.core.model.weather.hasMissingParams
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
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
import java.util.Locale
import kotlin.math.roundToInt

class WeatherViewModel(
    private val application: Application,
    private val weatherRepository: WeatherRepository
) : BaseViewModel(application) {

    val selectionState = MutableStateFlow(WeatherUiState())
    private val groundParamsState = MutableStateFlow<Pair<WeatherQuery?, ParamsData>>(Pair(null, ParamsData()))
    private val bannerState = MutableStateFlow(WeatherCardState())
    private var lastUpdateMillis: Long = 0L
    var overrideHeight: Int? = null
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
                numberKey = ThresholdKey.WIND_GUST_UPPER_BOUND,
                enableSwitch = true,
                selectedSwitch = initialEnabled,
                feasibility = true,
                numberMin = 0.0f,
                defaultNumber = defaultValue,
                numberStep = 1.0f,
                maxBound = maxBound,
                initNumber = displayedValue,
                uniqueKey = uniqueKey
            ),
            ThresholdItem(
                title = "风速单位",
                unitKind = UnitKind.WindSpeed,
                unitCheckable = true,
                unitItems = arrayListOf(
                    View.generateViewId() to SpeedUnit.M_S,
                    View.generateViewId() to SpeedUnit.MPH,
                    View.generateViewId() to SpeedUnit.KNOTS,
                    View.generateViewId() to SpeedUnit.KM_H
                ),
                initUnit = when (unitPreferences.windSpeedUnit) {
                    WindSpeedUnit.M_S -> SpeedUnit.M_S
                    WindSpeedUnit.KM_H -> SpeedUnit.KM_H
                    WindSpeedUnit.MPH -> SpeedUnit.MPH
                    WindSpeedUnit.KNOTS -> SpeedUnit.KNOTS
                },
                uniqueKey = uniqueKey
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
            WeatherParameterSets.home + WeatherParameterSets.additional
        } else {
            WeatherParameterSets.home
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
            return !data.hasMissingParams(WeatherParameterSets.home + WeatherParameterSets.additional)
        }
        val state = selectionState.value
        // Each cached ground result is paired with the query that produced it. A stale result can
        // then be spotted by location and time. The initial (null, empty) pair means nothing is
        // cached, so above ground no data counts as complete until ground data has been stored.
        val (groundQuery, groundData) = groundParamsState.value
        return !data.hasMissingParams(WeatherParameterSets.home) &&
            (getResolvedHeightMeters() == WeatherHeight.Ground.meters ||
                groundQuery != null && groundQuery.latitude == state.latitude &&
                groundQuery.longitude == state.longitude &&
                groundQuery.timeMillis == state.baseTime + state.timeOffset &&
                !groundData.hasMissingParams(WeatherParameterSets.ground))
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
}
