/*
 * Publishes each incoming params value as the view model's params state, together with its key.
 */
package unnamed

import com.welvefen.safesky.core.model.weather.ParamsData
import kotlinx.coroutines.flow.FlowCollector

internal class ParamsCollector(
    private val viewModel: WeatherViewModel,
    private val cacheKey: CacheKey
) : FlowCollector<ParamsData?> {
    override suspend fun emit(value: ParamsData?) {
        // Values arriving for a key that is no longer the cached one are dropped.
        if (viewModel.cachedKeyValue == cacheKey) {
            // A null value is stored as an empty ParamsData.
            viewModel.paramsState.value = cacheKey to (value ?: ParamsData())
            val value = viewModel.selectionState.value
            // This tests the params already in the selection, not the new value.
            if (value.showPage == WeatherUiState.ShowPage.LoadingPage && viewModel.checkThreshold(value.curParamsData)) {
                viewModel.selectionState.value = value.copy(showPage = WeatherUiState.ShowPage.SuccessPage)
            }
        }
    }
}
