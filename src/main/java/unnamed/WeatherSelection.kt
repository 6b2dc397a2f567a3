package unnamed

import com.welvefen.safesky.core.model.weather.ParamsData
import java.time.LocalDate
import java.time.ZoneId

/**
 * The place and forecast time the weather screens show: a day (its midnight, Asia/Shanghai) plus
 * an offset into it in 30-minute steps, with the params found for it and the page to show.
 */
data class WeatherUiState(
    val latitude: Double = Double.NaN,
    val longitude: Double = Double.NaN,
    val selectedMidnightMillis: Long = SelectionFactory.todayMidnight(),
    val timeOffset: Long = SelectionFactory.currentOffset(),
    val curParamsData: ParamsData = ParamsData(),
    val showPage: ShowPage = ShowPage.LoadingPage,
    val weatherCards: List<WeatherDetail> = emptyList(),
    val curSatelliteCount: SatelliteSignals = SatelliteSignals(),
    val satelliteLoadState: LoadState = LoadState.Loading,
    val lastRefreshTime: Long = System.currentTimeMillis(),
    val weatherDataRevision: Long = 0L,
) {
    sealed class ShowPage {
        data object LoadingPage : ShowPage()
        data object SuccessPage : ShowPage()
        data object ErrorPage : ShowPage()
        data object LocationErrorPage : ShowPage()
        data object NoLocationPage : ShowPage()
    }

    /** The forecast time in epoch milliseconds. */
    val targetTimeMillis: Long get() = selectedMidnightMillis + timeOffset

    companion object {
        fun hasValidLocation(state: WeatherUiState): Boolean =
            CoordinateValidator.isValidLatitude(state.latitude) && CoordinateValidator.isValidLongitude(state.longitude)

        /** Days from today to the selected day. */
        fun normalizeDayOffset(state: WeatherUiState): Int =
            ((state.selectedMidnightMillis - SelectionFactory.todayMidnight()) / SelectionFactory.DAY_MILLIS).toInt()
    }
}

object SelectionFactory {
    const val DAY_MILLIS = 24 * 60 * 60 * 1000L
    private const val STEP_MILLIS = 30 * 60 * 1000L
    private val zone: ZoneId = ZoneId.of("Asia/Shanghai")

    fun todayMidnight(): Long = LocalDate.now(zone).atStartOfDay(zone).toInstant().toEpochMilli()

    /** The current time of day rounded down to a 30-minute step. */
    fun currentOffset(): Long {
        val offset = System.currentTimeMillis() - todayMidnight()
        return (offset / STEP_MILLIS * STEP_MILLIS).coerceIn(0L, DAY_MILLIS - STEP_MILLIS)
    }

    /**
     * Keeps the selection inside the forecast range: a midnight from today through six days later,
     * an offset in [0, 24h) on 30-minute steps, and not before the current step of today.
     */
    fun normalize(selection: WeatherUiState): WeatherUiState {
        val today = todayMidnight()
        val day = (selection.selectedMidnightMillis - today).floorDiv(DAY_MILLIS).coerceIn(0L, 6L)
        val midnight = today + day * DAY_MILLIS
        var offset = (selection.timeOffset / STEP_MILLIS * STEP_MILLIS).coerceIn(0L, DAY_MILLIS - STEP_MILLIS)
        if (midnight == today) offset = maxOf(offset, currentOffset())
        return if (midnight == selection.selectedMidnightMillis && offset == selection.timeOffset) {
            selection
        } else {
            selection.copy(selectedMidnightMillis = midnight, timeOffset = offset)
        }
    }

    /** Back to the current time of today, keeping the place. */
    fun reset(selection: WeatherUiState): WeatherUiState =
        selection.copy(selectedMidnightMillis = todayMidnight(), timeOffset = currentOffset())
}
