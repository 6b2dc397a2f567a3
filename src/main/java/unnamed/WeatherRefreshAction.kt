/*
 * Performs one weather refresh for a captured selection and height. It publishes view state,
 * starts a prefetch in parallel, requests parameter sets from the repository, and then picks the
 * page and message to show. Results are applied only while the selection and height still match
 * the captured ones and requestTime is still current, so an outdated request does not overwrite a
 * newer one. The prefetch is awaited before the final page and message are decided. The request
 * duration and outcome are recorded for analytics at the end.
 */
package unnamed

import android.os.SystemClock
import com.welvefen.safesky.core.model.weather.ParamsData
import com.welvefen.safesky.core.model.weather.WeatherParameterSets
import com.welvefen.safesky.core.model.weather.hasMissingParams
import com.welvefen.safesky.core.network.ApiErrorType
import com.welvefen.safesky.core.network.ApiResult
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.update

class WeatherRefreshAction(
    private val viewModel: WeatherViewModel,
    private val reason: RefreshReason,
    private val selection: WeatherUiState,
    private val parentJob: Job,
    private val outerScope: CoroutineScope?,
    private val requestTime: Long,
    private val startTime: Long,
) {
    suspend fun run(scope: CoroutineScope): Boolean {
        viewModel.weatherRepository.purgeExpiredParams()
        val height = viewModel.currentHeight
        // A height or membership change is a full refresh: only the Height set is requested and
        // the satellite update is skipped.
        val fullRefresh = reason == RefreshReason.QueryHeightChanged ||
            reason == RefreshReason.MembershipChanged
        viewModel.onHeightChanged(selection, height)
        viewModel.onSelectionChanged(selection)
        viewModel.publishCards()
        // The prefetch runs alongside the main request. A true result later marks the refresh as
        // unsuccessful even if the request succeeded.
        val prefetchJob = scope.async {
            prefetchSelection(
                height = height,
                fullRefresh = fullRefresh,
                viewModel = viewModel,
                selection = selection,
                reason = reason,
                outerScope = outerScope,
            )
        }

        val paramSets = when {
            fullRefresh -> WeatherParameterSets.Height
            // Example: a pull-to-refresh while visible requests Home plus Additional.
            viewModel.isVisible -> WeatherParameterSets.Home + WeatherParameterSets.Additional
            else -> WeatherParameterSets.Home
        }
        viewModel.weatherRepository.setCurrentHeight(height)
        // Pull-to-refresh does not queue the remaining keys. Other reasons queue them, chained
        // after parentJob.
        if (reason != RefreshReason.UserPullToRefresh) {
            viewModel.loadRemainingKeys(
                state = selection,
                height = height,
                loadedKeys = paramSets,
                previousJob = parentJob,
            )
        }
        val result = try {
            viewModel.weatherRepository.requestParams(
                selection.latitude,
                selection.longitude,
                selection.selectedMidnightMillis,
                selection.timeOffset,
                height,
                paramSets,
                reason.isForced() || outerScope != null,
                priority = RequestPriority.Foreground,
            )
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            // Non-cancellation exceptions become a ServerError, so later steps treat them like an
            // API error.
            ApiResult.Error(ApiErrorType.ServerError)
        }
        val resultData = (result as? ApiResult.Success)?.data ?: ParamsData()
        // True on any error, or when a successful result lacks any requested set. Failed results
        // are checked against an empty ParamsData.
        val resultMissing = result is ApiResult.Error || resultData.hasMissingParams(paramSets)

        val current = viewModel.selectionState.value
        // Time is compared as midnight plus offset. Moving midnight back a day while adding a day
        // to the offset keeps the same sum, so it does not count as a change.
        val versionChanged = current.latitude != selection.latitude ||
            current.longitude != selection.longitude ||
            current.selectedMidnightMillis + current.timeOffset !=
            selection.selectedMidnightMillis + selection.timeOffset ||
            height != viewModel.currentHeight

        if (!versionChanged) {
            // The error page is shown early only if the request fell short and the data already
            // held is also invalid.
            if (resultMissing && viewModel.isRequestCurrent(requestTime) &&
                !viewModel.checkParams(current.curParamsData)
            ) {
                viewModel.selectionState.value =
                    current.copy(showPage = WeatherUiState.ShowPage.ErrorPage)
            }
            if (!fullRefresh && viewModel.isRequestCurrent(requestTime)) {
                // Satellites are updated for non-full refreshes, using midnight plus offset as
                // time and the height as altitude.
                viewModel.updateSatellites(
                    requestId = requestTime,
                    lat = selection.latitude,
                    lon = selection.longitude,
                    timeMillis = selection.selectedMidnightMillis + selection.timeOffset,
                    alt = height.toDouble(),
                )
            }
        }

        // The final page is only decided after the prefetch finishes.
        val preloadingStarted = prefetchJob.await()
        if (viewModel.isRequestCurrent(requestTime) && !versionChanged) {
            viewModel.selectionState.update {
                it.copy(
                    showPage = if (viewModel.checkParams(it.curParamsData)) {
                        WeatherUiState.ShowPage.SuccessPage
                    } else {
                        WeatherUiState.ShowPage.ErrorPage
                    },
                )
            }
        }

        if (viewModel.isRequestCurrent(requestTime) && !versionChanged) {
            val success = result is ApiResult.Success && !preloadingStarted
            // Under an outer scope, failure is stored as a pending refresh instead of a message.
            // Otherwise a message appears only for user-visible reasons.
            if (outerScope != null) {
                viewModel.setHasPendingRefresh(!success)
            } else if (reason.isUserVisible()) {
                viewModel.refreshChannel.emit(if (success) "数据已更新" else "数据更新失败")
            }
        }
        // The duration is measured from startTime with elapsedRealtime, and success is the inverse
        // of resultMissing.
        WeatherAnalytics.INSTANCE.trackRequestResult(
            SystemClock.elapsedRealtime() - startTime,
            !resultMissing,
        )
        return true
    }
}
