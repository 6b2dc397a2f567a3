/*
 * Models weather detail cards as a closed set of immutable variants. Each variant pairs one
 * payload object with an icon, a title string resource, an optional caption and an indicator
 * state. Every constructor parameter has a default, so any variant can be built empty and filled
 * later with copy. Because the base is sealed, a when over WeatherDetail can cover every variant
 * without an else branch.
 */
package unnamed

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

sealed class WeatherDetail(

) {
    /**
     * Nullable because three variants (Overview, Sun and MeanWindDirection) default to no icon, so
     * callers must check for null before loading a drawable.
     */
    abstract val iconRes: Int?
    abstract val titleRes: Int
    /**
     * Every variant defaults this to CoverStatus.Unavailable, so a card keeps that state until a
     * caller sets another one through copy.
     */
    abstract val indicatorState: CoverStatus

    /**
     * additionalInfo is declared only on the subclasses, not on the base, so reading it needs a
     * cast or a when branch. Here it defaults to fixed Chinese caption text, while most other
     * variants default to an empty string.
     */
    data class Overview(
        val data: OverviewData = OverviewData(),
        @DrawableRes
        override val iconRes: Int? = null,
        @StringRes
        override val titleRes: Int = DetailTitles.overview,
        val additionalInfo: String? = "未来一小时",

        override val indicatorState: CoverStatus = CoverStatus.Unavailable
    ) : WeatherDetail()

    /**
     * Data class equality compares payload, icon, title, caption and state, so two cards with the
     * same values are equal. copy changes one field and keeps the rest.
     */
    data class Precipitation(
        val data: PrecipitationData = PrecipitationData(),
        @DrawableRes
        override val iconRes: Int? = DetailIcons.precipitation,
        @StringRes
        override val titleRes: Int = DetailTitles.precipitation,
        val additionalInfo: String? = "",

        override val indicatorState: CoverStatus = CoverStatus.Unavailable
    ) : WeatherDetail()

    /**
     * WindSpeed, WindGust and MeanWindDirection all carry a WindData payload, so in a when the
     * subclass type, not the payload type, tells them apart.
     */
    data class WindSpeed(
        val data: WindData = WindData(),
        @DrawableRes
        override val iconRes: Int? = DetailIcons.windSpeed,
        @StringRes
        override val titleRes: Int = DetailTitles.windSpeed,
        val additionalInfo: String? = "",

        override val indicatorState: CoverStatus = CoverStatus.Unavailable
    ) : WeatherDetail()

    data class Kp(
        val data: KpData = KpData(),
        @DrawableRes
        override val iconRes: Int? = DetailIcons.kp,
        @StringRes
        override val titleRes: Int = DetailTitles.kp,
        val additionalInfo: String? = "",

        override val indicatorState: CoverStatus = CoverStatus.Unavailable
    ) : WeatherDetail()


    data class Temperature(
        val data: TemperatureData = TemperatureData(),
        @DrawableRes
        override val iconRes: Int? = DetailIcons.temperature,
        @StringRes
        override val titleRes: Int = DetailTitles.temperature,
        val additionalInfo: String? = "",

        override val indicatorState: CoverStatus = CoverStatus.Unavailable
    ) : WeatherDetail()

    data class Sun(
        val data: SunData = SunData(),
        @DrawableRes
        override val iconRes: Int? = null,
        @StringRes
        override val titleRes: Int = DetailTitles.sun,
        val additionalInfo: String? = "",

        override val indicatorState: CoverStatus = CoverStatus.Unavailable
    ) : WeatherDetail()

    /**
     * The caption defaults to the fixed text 0-1800m instead of an empty string.
     */
    data class CloudCover(
        val data: CloudData = CloudData(),
        @DrawableRes override val iconRes: Int? = DetailIcons.cloudCover,
        @StringRes override val titleRes: Int = DetailTitles.cloudCover,
        val additionalInfo: String? = "0-1800m",

        override val indicatorState: CoverStatus = CoverStatus.Unavailable
    ) : WeatherDetail()

    data class Visibility(
        val data: VisibilityData = VisibilityData(),
        @DrawableRes override val iconRes: Int? = DetailIcons.visibility,
        @StringRes override val titleRes: Int = DetailTitles.visibility,
        val additionalInfo: String? = "",

        override val indicatorState: CoverStatus = CoverStatus.Unavailable
    ) : WeatherDetail()

    /**
     * Unlike the other variants, the payload here is a UviFormatter instance rather than a plain
     * data holder.
     */
    data class Uvi(
        val data: UviFormatter = UviFormatter(),
        @DrawableRes override val iconRes: Int? = DetailIcons.uvi,
        @StringRes override val titleRes: Int = DetailTitles.uvi,
        val additionalInfo: String? = "",

        override val indicatorState: CoverStatus = CoverStatus.Unavailable
    ) : WeatherDetail()

    data class WindGust(
        val data: WindData = WindData(),
        @DrawableRes override val iconRes: Int? = DetailIcons.windGust,
        @StringRes override val titleRes: Int = DetailTitles.windGust,
        val additionalInfo: String? = "",

        override val indicatorState: CoverStatus = CoverStatus.Unavailable
    ) : WeatherDetail()

    data class SatelliteCount(
        val data: SatelliteInfo = SatelliteInfo(),
        @DrawableRes override val iconRes: Int? = DetailIcons.satelliteCount,
        @StringRes override val titleRes: Int = DetailTitles.satelliteCount,
        val additionalInfo: String? = "",

        override val indicatorState: CoverStatus = CoverStatus.Unavailable
    ) : WeatherDetail()

    /**
     * Like Overview and Sun, this variant has no icon by default, so iconRes starts as null.
     */
    data class MeanWindDirection(
        val data: WindData = WindData(),
        @DrawableRes override val iconRes: Int? = null,
        @StringRes override val titleRes: Int = DetailTitles.meanWindDirection,
        val additionalInfo: String? = "",

        override val indicatorState: CoverStatus = CoverStatus.Unavailable
    ) : WeatherDetail()
}
