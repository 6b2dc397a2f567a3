package unnamed


/** One row of a weather card's details sheet (SymbolListAdapter gives each kind its own view type). */
sealed class CardItem {
    /** The reading at the top: value with its unit, an optional icon, a level label and a caption. */
    data class CardHeader(
        val value: String,
        val valueColor: Int,
        val unit: String?,
        val unitColor: Int?,
        val iconRes: Int?,
        val iconRotation: Int? = null,
        val label: String?,
        val caption: String?,
        val updatedAt: Long?,
    ) : CardItem()

    /** A titled text row, e.g. "关于…" with its explanation. */
    data class TextItem(val key: String, val value: String) : CardItem()

    data object Divider : CardItem()

    /** A small card of (title, value, note) rows. */
    data class NestedCardItem(val items: List<Triple<String, String, String>>) : CardItem()

    /** The card's threshold and unit settings. */
    data class ListItem(val items: List<ThresholdItem>) : CardItem()
}

/** The card shown in the details sheet: which detail, its rows, the units used and the settings listener. */
data class CardState(
    val detail: WeatherDetail = WeatherDetail.Overview(),
    val items: List<CardItem> = emptyList(),
    val units: com.welvefen.safesky.core.model.weather.UnitPreferences = com.welvefen.safesky.core.model.weather.UnitPreferences(),
    val listener: LocationSource? = null,
)
