package unnamed

import android.app.Application
import com.welvefen.safesky.core.model.weather.ParamsData
import com.welvefen.safesky.core.model.weather.ThresholdKey
import java.util.Locale
import java.util.Objects
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import unnamed.DetailItem.KeyValueItem
import unnamed.DetailItem.ListSectionItem
import unnamed.DetailItem.NestedCardItem
import unnamed.DetailItem.PlaceholderItem
import unnamed.DetailItem.TextItem

class SatelliteWeatherViewModel(
    val weatherRepository: SatelliteWeatherSource,
    val application: Application,
    val dataSource: AppRepository,
    val bannerDismissedState: MutableStateFlow<Any>,
    val weatherCardState: MutableStateFlow<CardState>,
    val activeJobs: MutableMap<Any, Job>
) : ScopedViewModel(bannerDismissedState) {

    fun updateMeanTemperatureCard(weatherCard: WeatherCard.Temperature) {
        // Reading the preferences once means the threshold rows and the stored CardState are built
        // from the same value.
        val preferences = unitPreferences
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
        val windChillValue = weatherCard.data.meanFeelsLike?.let {
            // Calling toInt() drops any fractional part of the feels-like value before it is
            // formatted.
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

        // Each update replaces the whole card state and ignores the previous value.
        weatherCardState.update {
            CardState(
                card = weatherCard,
                details = details,
                unitPreferences = preferences,
                locationMode = locationSource
            )
        }
    }

    fun updateElevationCard(weatherCard: WeatherCard.SatelliteCount) {
        val satelliteCountValue = weatherCard.data.satelliteCount?.let {
            // Formatting with Locale.US keeps the digits ASCII whatever the device locale is.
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

        // The detail rows are stored in the fixed order in which they are listed here.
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

    fun updateWeatherStateCard(weatherCard: WeatherCard.Overview) {
        // The label and the icon below both come from the same resolved WeatherIconType.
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

    fun updatePrecipitationCard(weatherCard: WeatherCard.Precipitation) {
        val preferences = unitPreferences
        val precipitationLevelValue = weatherCard.data.precipProbability?.let {
            // Locale.US keeps the percentage digits ASCII; the "%" unit is shown separately as
            // trailing text.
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
            application.getString(StringRes.percentFormat, it.toInt())
        } ?: application.getString(StringRes.notAvailable)
        probabilityItems.add(Triple("降雨概率", rainProbabilityValue, "未来1小时"))

        val snowProbabilityValue = weatherCard.data.snowProbability?.let {
            application.getString(StringRes.percentFormat, it.toInt())
        } ?: application.getString(StringRes.notAvailable)
        probabilityItems.add(Triple("降雪概率", snowProbabilityValue, "未来1小时"))

        val precipitationTypeValue = weatherCard.data.precipType?.let {
            // The precipitation type code is converted to Int before its label is looked up.
            PrecipitationType.labelOf(it.toInt())
        } ?: application.getString(StringRes.notAvailable)
        probabilityItems.add(Triple("降水类型", precipitationTypeValue, "未来1小时"))

        val probabilityCardItem = NestedCardItem(probabilityItems)

        val thresholdSection = ListSectionItem(
            items = thresholdItems
        )

        // The detail order is fixed: main value, placeholder, the optional nested probability
        // card, description, then thresholds.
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

    override fun release() {
        // The repository is released before the base-class cleanup runs.
        weatherRepository.release()
        super.release()
    }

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

        // Only the sunset row carries updatedAt, so the update time is shown once for the pair.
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
     * Combines each enabled factor's score into one weighted mean in the range 0 to 10. A factor
     * whose threshold is switched off in the repository is dropped from both the sum and the total
     * weight, so the remaining weights are renormalised rather than counting as zero.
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
        // An active rain or snow flag forces the precipitation score to 0, whatever the reported
        // probability.
        val precipScore = when {
            params.isRain == 1 -> 0.0f
            params.isSnow == 1 -> 0.0f
            else -> computeUpperBoundScore(params.precipProb, weatherRepository.getFloatThreshold(ThresholdKey.PRECIP_PROB_UPPER_BOUND))
        }
        // -999 marks a missing Kp index
        val kpScore = computeUpperBoundScore(params.kpIndex?.takeIf { it != -999 }?.toFloat(), weatherRepository.getFloatThreshold(ThresholdKey.KP_UPPER_BOUND))

        // With every factor enabled, the weights add up to exactly 1.00 (0.30 + 0.20 + 0.15 + 0.15
        // + 0.12 + 0.08). For example, if only wind (score 8) and gust (score 4) are enabled, the
        // result is (8*0.30 + 4*0.20) / 0.50 = 6.4.
        val weightedScores = listOfNotNull(
            (windScore to 0.30f).takeIf { windAcceptable },
            (gustScore to 0.20f).takeIf { gustAcceptable },
            (precipScore to 0.15f).takeIf { precipAcceptable },
            (visibilityScore to 0.15f).takeIf { visibilityAcceptable },
            (tempScore to 0.12f).takeIf { tempAcceptable || tempMaxAcceptable },
            (kpScore to 0.08f).takeIf { kpAcceptable }
        )

        // The sums are taken in Double and narrowed back to Float afterwards.
        val totalWeight = weightedScores.sumOf { it.second.toDouble() }.toFloat()
        // If no factor is enabled, the total weight is zero, and returning early avoids dividing
        // by it.
        if (totalWeight == 0f) return 0.0f

        val weightedSum = weightedScores.sumOf { (score, weight) -> (score * weight).toDouble() }.toFloat()

        // The clamp keeps the result within 0 to 10, even if an individual score falls outside
        // that range.
        return (weightedSum / totalWeight).coerceIn(0.0f, 10.0f)
    }

    fun updateKpCard(weatherCard: WeatherCard.Kp) {
        val magneticFieldValue = weatherCard.data.kpIndex?.let {
            // A Kp value of -999 marks a missing index, and it is shown as no-data just like a
            // null value.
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
        // The jobs are copied to a list and the map is cleared before anything is cancelled.
        // Cancelling then works on the snapshot, so any change to activeJobs during a cancel
        // cannot disturb the iteration.
        activeJobs.values.toList().also { activeJobs.clear() }.forEach { it.cancel() }
    }

    fun defaultState(): SatelliteState {
        // A fresh SatelliteState is always passed through alignSelectionToDay before it is
        // returned.
        return alignSelectionToDay(SatelliteState())
    }
}
