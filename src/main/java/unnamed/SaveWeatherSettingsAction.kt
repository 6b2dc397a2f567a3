/*
 * Runs a supplied suspending save block, then updates view state. Success and failure take
 * different paths.
 */
package unnamed

import java.util.concurrent.CancellationException

class SaveWeatherSettingsAction(
    private val block: suspend () -> Unit,
    private val viewModel: WeatherViewModel,
) {
    suspend fun run() {
        try {
            block()
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (exception: Exception) {
            // On failure the cache stamp is bumped, and cards and the banner are republished
            // before the failure message goes out. No card refresh is launched on this path.
            viewModel.cacheStamp = viewModel.cacheStamp + 1L
            viewModel.publishCards()
            viewModel.updateBannerState()
            viewModel.refreshChannel.emit("天气设置保存失败")
            return
        }
        // On success a card refresh is launched first, then cards and the banner are published.
        viewModel.launchCardRefresh()
        viewModel.publishCards()
        viewModel.updateBannerState()
    }
}
