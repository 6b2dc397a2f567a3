/*
 * Each symbol code maps to one constant with a label. Day and night codes of the same weather
 * share a label, and each night code is its day code plus 100.
 */
package unnamed

/**
 * Weather symbol codes of the weather API: 1 to 16 by day, 101 to 116 the same weather by night,
 * 0 or anything else unknown.
 */
enum class WeatherIconType(val code: Int, private val label: String) {
    CLEAR_SKY_DAY(1, "晴"),
    CLEAR_SKY_NIGHT(101, "晴"),
    LIGHT_CLOUDS_DAY(2, "少云"),
    LIGHT_CLOUDS_NIGHT(102, "少云"),
    PARTLY_CLOUDY_DAY(3, "多云"),
    PARTLY_CLOUDY_NIGHT(103, "多云"),
    CLOUDY_DAY(4, "阴"),
    CLOUDY_NIGHT(104, "阴"),
    RAIN_DAY(5, "雨"),
    RAIN_NIGHT(105, "雨"),
    RAIN_AND_SNOW_SLEET_DAY(6, "雨夹雪"),
    RAIN_AND_SNOW_SLEET_NIGHT(106, "雨夹雪"),
    SNOW_DAY(7, "雪"),
    SNOW_NIGHT(107, "雪"),
    RAIN_SHOWER_DAY(8, "阵雨"),
    RAIN_SHOWER_NIGHT(108, "阵雨"),
    SNOW_SHOWER_DAY(9, "阵雪"),
    SNOW_SHOWER_NIGHT(109, "阵雪"),
    SLEET_SHOWER_DAY(10, "阵性雨夹雪"),
    SLEET_SHOWER_NIGHT(110, "阵性雨夹雪"),
    LIGHT_FOG_DAY(11, "轻雾"),
    LIGHT_FOG_NIGHT(111, "轻雾"),
    DENSE_FOG_DAY(12, "大雾"),
    DENSE_FOG_NIGHT(112, "大雾"),
    FREEZING_RAIN_DAY(13, "冻雨"),
    FREEZING_RAIN_NIGHT(113, "冻雨"),
    THUNDERSTORMS_DAY(14, "雷暴"),
    THUNDERSTORMS_NIGHT(114, "雷暴"),
    DRIZZLE_DAY(15, "毛毛雨"),
    DRIZZLE_NIGHT(115, "毛毛雨"),
    SANDSTORM_DAY(16, "沙尘暴"),
    SANDSTORM_NIGHT(116, "沙尘暴"),
    /**
     * UNKNOWN has code 0, so fromCode(0) finds it directly.
     */
    UNKNOWN(0, "未知");

    /** The text shown for the weather. */
    fun symbol(): String = label

    companion object {
        @JvmStatic
        fun fromCode(code: Int?): WeatherIconType = entries.firstOrNull { it.code == code } ?: UNKNOWN

        @JvmStatic
        fun fromSymbol(symbol: Int?): WeatherIconType = fromCode(symbol)
    }
}
