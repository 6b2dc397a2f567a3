package unnamed

/**
 * The one-line verdict above the weather overview's cards, from how many values pass their
 * flying thresholds.
 */
object WeatherCardSummary {
    fun summarize(cards: List<WeatherDetail>): String {
        val warnings = cards.count { it.indicatorState == CoverStatus.Warning }
        val known = cards.count { it.indicatorState != CoverStatus.Unavailable }
        return when {
            warnings > 0 -> "${warnings}项指标超出阈值，请谨慎飞行"
            known == 0 -> "天气数据不可用"
            else -> "各项指标均在阈值内，适宜飞行"
        }
    }
}
