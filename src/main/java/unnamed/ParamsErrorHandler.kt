/*
 * Handles a failed params flow by publishing empty ParamsData for this key.
 */
package unnamed

import com.welvefen.safesky.core.model.weather.ParamsData
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.FlowCollector

internal class ParamsErrorHandler(
    private val viewModel: WeatherViewModel,
    private val cacheKey: CacheKey
) {
    suspend operator fun invoke(collector: FlowCollector<ParamsData?>, cause: Throwable) {
        if (cause is CancellationException) {
            // Rethrown so that cancellation still stops the collecting coroutine.
            throw cause
        }
        viewModel.paramsState.value = cacheKey to ParamsData()
    }
}
