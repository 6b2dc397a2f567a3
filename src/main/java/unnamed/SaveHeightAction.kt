/*
 * Saves a chosen height through the repository. Only when the save succeeds does it republish
 * cards and run a height-change refresh that reuses the given scope, waiting for that refresh to
 * finish.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

class SaveHeightAction(
    private val viewModel: WeatherViewModel,
    private val height: Int,
) {
    suspend fun run(scope: CoroutineScope) {
        try {
            viewModel.weatherRepository.saveWeatherHeight(height)
        } catch (cancellation: CancellationException) {
            // Cancellation is rethrown so that the coroutine stops instead of being reported as a
            // failed save.
            throw cancellation
        } catch (exception: Exception) {
            // Any other failure emits a message and returns before cards are published or a
            // refresh starts.
            viewModel.refreshChannel.emit("高度设置保存失败")
            return
        }
        viewModel.publishCards()
        // refreshData may return null, and join only runs when a job comes back.
        viewModel.refreshData(
            reason = RefreshReason.QueryHeightChanged,
            reuseScope = scope,
        )?.join()
    }
}
