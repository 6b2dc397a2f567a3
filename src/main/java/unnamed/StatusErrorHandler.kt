/*
 * Handles a failed status flow by showing the error page. Cancellation is rethrown. A failure
 * whose key is no longer the latest one leaves the page unchanged.
 */
package unnamed

import com.welvefen.safesky.core.model.weather.ParamsData
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.FlowCollector

internal class StatusErrorHandler(
    private val viewModel: WeatherViewModel,
    private val cacheKey: CacheKey
) {
    suspend operator fun invoke(collector: FlowCollector<ParamsData?>, cause: Throwable) {
        if (cause is CancellationException) {
            throw cause
        }
        if (viewModel.lastKey == cacheKey) {
            viewModel.selectionState.value = viewModel.selectionState.value.copy(showPage = WeatherUiState.ShowPage.ErrorPage)
        }
    }
}
