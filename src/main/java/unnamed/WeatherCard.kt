package unnamed

/** One group of the weather settings list: a title, its icon and its threshold/unit rows. */
data class WeatherCard(
    val title: String,
    val imageResId: Int,
    val thresholds: List<ThresholdItem>,
)
