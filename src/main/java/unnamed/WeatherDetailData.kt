package unnamed

/** Weather symbol of the next hour. */
data class OverviewData(
    val weatherSymbol: Int? = null,
    val updatedAt: Long? = null,
)

/** Precipitation of the next hour; probabilities in percent. */
data class PrecipitationData(
    val probability: Int? = null,
    val precipitationType: Int? = null,
    val generatedTime: Long? = null,
    val rainProbability: Int? = null,
    val snowProbability: Int? = null,
)

/** Planetary Kp index with its level text. */
data class KpData(
    val index: Int? = null,
    val level: String = "",
    val generatedTime: Long? = null,
)

/** Sunrise and sunset (epoch millis). */
data class SunData(
    val sunriseTime: Long? = null,
    val sunsetTime: Long? = null,
    val updatedAt: Long? = null,
)

/** Visible satellites of the enabled constellations above the cutoff angle. */
data class SatelliteInfo(
    val count: Int? = null,
    val cutoffAngle: Int = 15,
    val updatedAt: Long? = null,
)

/** UV index with the WHO level texts. */
data class UviFormatter(
    val index: Int? = null,
    val updatedAt: Long? = null,
) {
    companion object {
        /** WHO UVI levels: 0-2 低, 3-5 中等, 6-7 高, 8-10 甚高, 11+ 极高; null gives "". */
        fun levelText(index: Int?): String = when {
            index == null -> ""
            index <= 2 -> "低"
            index <= 5 -> "中等"
            index <= 7 -> "高"
            index <= 10 -> "甚高"
            else -> "极高"
        }

        /** WHO protection advice per level; "" when there is no index. */
        fun protectionAdvice(index: Int?): String = when {
            index == null -> ""
            index <= 2 -> "无需防护"
            index <= 7 -> "需要防护：正午前后寻找阴凉处，穿防护衣物，涂抹防晒霜"
            else -> "额外防护：避免在正午前后外出，务必寻找阴凉处，穿防护衣物，涂抹防晒霜"
        }
    }
}

/** Place shown in the weather header. */
data class WeatherLocationData(
    val latitude: Double,
    val longitude: Double,
    val locationName: String,
)

/** One cell of the weather home grids: name, formatted value and unit. */
data class WeatherDetailItem(
    val title: String,
    val value: String,
    val unit: String?,
    val language: TextLanguage? = null,
)

/** Language of a cell's value text (Chinese texts get the Chinese font). */
enum class TextLanguage { Chinese }
