package unnamed

import com.welvefen.safesky.core.model.weather.WeatherHeight
import com.welvefen.safesky.core.model.weather.WeatherParameterSets
import com.welvefen.safesky.core.network.ApiResult
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore

/**
 * 为每个可用高度并发预加载天气参数，当前高度排在最后
 */
suspend fun CoroutineScope.preloadHeights(
    viewModel: WeatherViewModel,
    rateLimiter: Semaphore,
    state: WeatherUiState,
) {
    val heights = WeatherHeight.entries
        .filter { !it.requiresMembership || viewModel.isVisible }
        .sortedBy { it.meters == viewModel.currentHeight }

    for (height in heights) {
        launch {
            // The current and Ground heights wait for any running selection job before they
            // request.
            if (height.meters == viewModel.currentHeight || height == WeatherHeight.Ground) {
                viewModel.selectionJob?.join()
            }
            // Acquire stays outside try, so release runs only after a permit was actually taken.
            rateLimiter.acquire()
            try {
                try {
                    viewModel.weatherRepository.requestParams(
                        latitude = state.latitude,
                        longitude = state.longitude,
                        selectedMidnightMillis = state.selectedMidnightMillis,
                        timeOffset = state.timeOffset,
                        heightMeters = height.meters,
                        parameterSets = WeatherParameterSets.height,
                        false,
                        false,
                    )
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so the catch below cannot swallow it and the
                    // coroutine still stops.
                    throw e
                } catch (e: Exception) {
                    // 预加载单个高度失败不影响其他高度和整体流程
                }
            } finally {
                rateLimiter.release()
            }
        }
    }
}

private class RefreshLoop(private val viewModel: WeatherViewModel) {

    suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.requestScope = scope
        viewModel.weatherRepository.refreshWeather()
        // 将当前选中的日期与时间偏移同步到状态
        val selection = viewModel.currentSelection
        viewModel._state.update {
            it.copy(
                selectedMidnightMillis = selection.selectedMidnightMillis,
                timeOffset = selection.timeOffset,
            )
        }
        // 选中状态出现异常时将刷新状态切换为等待状态
        if (!viewModel.checkSelection(viewModel._state.value)) {
            // The refresh is only marked as pending and no weather is loaded.
            viewModel.hasPendingRefresh = true
            return
        }
        // 重新加载天气数据
        viewModel.loadWeather(RefreshReason.UserPullToRefresh).join()
        // 等待刷新时触发的所有选择状态变更
        do {
            // Joining a job can start a new selectionJob, so loop until the reference stays the
            // same across a join.
            val job = viewModel.selectionJob
            job?.join()
        } while (job != viewModel.selectionJob)

        viewModel._state.update {
            it.copy(
                weatherCards = viewModel.buildWeatherData(
                    it.curParamsData,
                    it.curSatelliteCount,
                    it.satelliteLoadState
                )
            )
        }
    }
}

private class GroundFetchFailed(
    private val meters: Int,
    private val force: Boolean,
    private val viewModel: WeatherViewModel,
    private val state: WeatherUiState,
    private val reason: RefreshReason,
    private val scope: CoroutineScope?
) {

    /**
     * 预加载地面参数
     *
     * @return 返回加载结果，true操作失败，false操作成功
     */
    suspend fun fetch(): Boolean {
        val height = WeatherHeight.Ground
        // Skipping the fetch, because the height is already Ground or force is set, counts as
        // success (false).
        return if (meters == height.meters || force) {
            false
        } else {
            try {
                // The fetch counts as foreground if the user started it or a scope was passed in.
                val isForegroundFetch = reason.isUserInitiated || scope != null
                when (
                    viewModel.weatherRepository.fetchParams(
                        latitude = state.latitude,
                        longitude = state.longitude,
                        selectedMidnightMillis = state.selectedMidnightMillis,
                        timeOffset = state.timeOffset,
                        heightMeters = height.meters,
                        parameterSets = WeatherParameterSets.ground,
                        isForegroundFetch = isForegroundFetch,
                        requestPriority = RequestPriority.Foreground
                    )
                ) {
                    // 成功获取数据
                    is ApiResult.Success -> {
                        false
                    }

                    // 失败
                    else -> {
                        true
                    }
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown; any other exception is reported as a failure (true).
                throw e
            } catch (e: Exception) {
                true
            }
        }
    }
}
