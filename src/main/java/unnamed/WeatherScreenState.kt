package unnamed

import com.welvefen.safesky.core.model.weather.ParamsData
import com.welvefen.safesky.core.model.weather.withUpdatedParams
import com.welvefen.safesky.core.model.weather.WindSpeedUnit

/** State of the per-height weather table (WeatherViewModel2). */
data class WeatherScreenState(
    val selection: WeatherUiState = WeatherUiState(),
    val isVip: Boolean = false,
    val paramsByHeight: Map<Int, ParamsData> = emptyMap(),
    val cachedSelection: WeatherUiState? = null,
    val pendingHeights: Set<Int> = emptySet(),
    val loadFailedHeights: Set<Int> = emptySet(),
    val failedHeights: Set<Int> = emptySet(),
    val hasPending: Boolean = false,
    val message: String? = null,
    val dataVersion: Long = 0L,
    val speedUnit: WindSpeedUnit = WindSpeedUnit.M_S,
)

/**
 * Drops the values generated more than a day ago; params left with no value become an empty
 * ParamsData.
 */
fun blankParamsDataOf(params: ParamsData): ParamsData {
    val cutoff = System.currentTimeMillis() - 86_400_000L
    val fresh = com.welvefen.safesky.core.model.weather.WeatherKey.entries.filter { key ->
        val time = params.paramGeneratedTimes[key.paramName] ?: params.dateGenerated ?: return@filter false
        time >= cutoff
    }
    if (fresh.isEmpty()) return ParamsData()
    return ParamsData(timestamp = params.timestamp).withUpdatedParams(params, fresh)
}
