/*
 * Merges each params emission into the view model's params and rebuilds the selection state from
 * the result. Stale emissions return early. Changed, non-empty params get a new refresh time and
 * revision, are stored as the current selection, and trigger a scheduled refresh.
 */
package unnamed

import com.welvefen.safesky.core.model.weather.ParamsData
import com.welvefen.safesky.core.model.weather.WeatherKey
import com.welvefen.safesky.core.model.weather.withUpdatedParams
import kotlinx.coroutines.flow.FlowCollector

internal class StateUpdateCollector(
    private val viewModel: WeatherViewModel,
    private val cacheKey: CacheKey
) : FlowCollector<ParamsData?> {
    override suspend fun emit(value: ParamsData?) {
        val data = value
        val value = viewModel.selectionState.value
        // The emission is kept only if its key is the latest one and still matches the selection.
        // For example, a selected midnight of 1000 plus an offset of 500 must equal a timeMillis
        // of 1500.
        if (viewModel.lastKey != cacheKey ||
            !(value.latitude == cacheKey.latitude && value.longitude == cacheKey.longitude && value.selectedMidnightMillis + value.timeOffset == cacheKey.timeMillis && viewModel.currentHeight == cacheKey.height)
        ) {
            return
        }
        viewModel.params = viewModel.params.withoutExpired()
        // New data is merged into existing non-empty params. With empty params, the new data is
        // used as it is. A null value keeps the existing params.
        val resolvedParams = if (data != null && viewModel.params != ParamsData()) {
            // Height-dependent params are always taken; the others only when newer
            val paramsToUpdate = WeatherKey.entries.filter { k ->
                k.dependsOnHeight || (data.paramGeneratedTimes[k.paramName] ?: 0L) > (viewModel.params.paramGeneratedTimes[k.paramName] ?: 0L)
            }
            viewModel.params.withUpdatedParams(data, paramsToUpdate)
        } else if (data != null) {
            data
        } else {
            viewModel.params
        }
        // Nothing changed and the success page is already shown, so the rebuild is skipped.
        if (resolvedParams == value.curParamsData && value.showPage == WeatherUiState.ShowPage.SuccessPage) {
            return
        }
        val isDefaultParams = resolvedParams == ParamsData()
        val isSameParams = resolvedParams == value.curParamsData
        val newKey = cacheKey
        viewModel.requestedHeight = newKey.height
        val weatherCards = viewModel.buildWeatherData(resolvedParams, value.curSatelliteCount, value.satelliteLoadState)
        // Success needs checkParams. When leaving the loading page, checkThreshold must also pass.
        val isShowPage = if (viewModel.checkParams(resolvedParams) && (value.showPage != WeatherUiState.ShowPage.LoadingPage || viewModel.checkThreshold(resolvedParams))) {
            WeatherUiState.ShowPage.SuccessPage
        } else {
            value.showPage
        }
        // The refresh time and the revision change only for new, non-default params. Otherwise the
        // previous values are kept.
        val newLastRefreshTime = if (!isSameParams && !isDefaultParams) {
            System.currentTimeMillis()
        } else {
            value.lastRefreshTime
        }
        val newLastRefreshTime2 = if (!isSameParams && !isDefaultParams) {
            viewModel.lastRefreshTime++
            viewModel.lastRefreshTime
        } else {
            value.weatherDataRevision
        }
        val newState = value.copy(weatherCards = weatherCards, curParamsData = resolvedParams, showPage = isShowPage, lastRefreshTime = newLastRefreshTime, weatherDataRevision = newLastRefreshTime2)
        viewModel.selectionState.value = newState
        // Default, empty params are never saved as the current selection.
        if (!isDefaultParams) {
            viewModel.setCurrentSelection(newState)
        }
        // Runs after every emission that reaches this point, including ones where the params did
        // not change.
        viewModel.scheduleRefresh()
    }
}
