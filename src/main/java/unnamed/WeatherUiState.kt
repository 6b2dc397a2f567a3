/*
 * Holds the weather screen's state as an immutable data class. Its time defaults are computed in
 * the Asia/Shanghai zone at construction: today's midnight in epoch millis, and an offset from
 * midnight to the next half or full hour. Latitude and longitude default to NaN, the page starts
 * as Loading and the revision starts at zero. weatherData, updateTime and cards are read-only
 * aliases of other properties.
 */
package unnamed

import com.welvefen.safesky.core.model.weather.ParamsData
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit

data class WeatherFragmentUiState(
    val selectedBjMidnightMillis: Long =
        LocalDate
            .now(
                ZoneId.of("Asia/Shanghai"),
            ).atStartOfDay(ZoneId.of("Asia/Shanghai"))
            .toInstant()
            .toEpochMilli(),
    // 当前时间向后对齐到半点或整点后，距当天零点的毫秒数
    val timeOffset: Long =
        run {
            val zoneId = ZoneId.of("Asia/Shanghai")
            val nowInZone = ZonedDateTime.now(zoneId)
            val todayMidnight =
                nowInZone
                    .toLocalDate()
                    .atStartOfDay(zoneId)
            val currentHourStart = nowInZone.truncatedTo(ChronoUnit.HOURS)
            val currentHourHalf = currentHourStart.plusMinutes(30)
            val alignedTime =
                if (nowInZone.isAfter(currentHourHalf)) {
                    currentHourStart.plusHours(1)
                } else {
                    currentHourHalf
                }
            Duration.between(todayMidnight, alignedTime).toMillis()
        },
    val weatherCards: List<WeatherDetail> = emptyList(),
    val curParamsData: ParamsData = ParamsData(),
    val curSatelliteCount: SatelliteSignals = SatelliteSignals(),
    val satelliteLoadState: LoadState = LoadState.Loading,
    val latitude: Double = Double.NaN,
    val longitude: Double = Double.NaN,
    val showPage: Page = Page.Loading,
    val lastRefreshTime: Long = System.currentTimeMillis(),
    val weatherDataRevision: Long = 0L,
) {
    /** The params shown (the home screen's name for them). */
    val weatherData: ParamsData get() = curParamsData

    val updateTime: Long get() = lastRefreshTime

    val cards: List<WeatherDetail> get() = weatherCards

    // Page is sealed with four data objects, so a when expression that covers all four needs no
    // else branch.
    sealed class Page {
        data object Error : Page()

        data object Loading : Page()

        data object Unavailable : Page()

        data object Content : Page()
    }
}
