/*
 * Keeps the weather screen state for one location and a chosen day plus time-of-day offset, and
 * loads per-height forecast data into it. Location changes, date or time picks, plan changes and
 * refreshes all lead to loadSelection, which resets the state through a compare-and-set loop and
 * launches fetchDetailData. That fetch queries the RouteQuery for every allowed height in
 * parallel, while refreshHeightCache keeps one collector per height that streams stored parameters
 * into paramsByHeight through collectParams. Each load carries a detailRequestId so results from a
 * replaced load are dropped, and collectors carry cachedGridKey so updates for an older coordinate
 * and time are ignored.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import com.welvefen.safesky.core.model.UserProfile
import com.welvefen.safesky.core.model.weather.ParamsData
import com.welvefen.safesky.core.model.weather.WeatherHeight
import com.welvefen.safesky.core.model.weather.WeatherKey
import com.welvefen.safesky.core.model.weather.WeatherParameterSets
import com.welvefen.safesky.core.model.weather.hasMissingParams
import com.welvefen.safesky.core.network.ApiResult
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.*

class WeatherViewModel2(
    private val provider: RouteQuery,
    private val weatherRepository: WeatherRepository,
    appRepository: AppSessionRepository
) : BaseViewModel() {
    // One collector job per height in metres; cleared whenever cachedGridKey changes, so a
    // collector never outlives the key it was started for.
    private val heightJobs = mutableMapOf<Int, Job>()
    // Non-null only while refreshWeather waits; loadSelection then launches into this scope, and
    // fetchDetailData leaves isRefreshing to refreshWeather.
    private var pendingScope: CoroutineScope? = null
    // Location and instant the current collectors serve; loadSelection compares against it to
    // decide whether existing data is kept.
    private var cachedGridKey: CacheKey? = null
    // Raised by every loadSelection and by a failed refresh; a fetch writes state only while this
    // still equals its own id.
    private var detailRequestId = 0L
    private var refreshJob: Job? = null
    private var forecastJob: Job? = null
    private var activeWork: Job? = null
    // Null until fetchWeatherAndStore or refreshWeather sets it; loads return early while it is
    // null.
    private var location: Pair<Double, Double>? = null
    // Counter behind the state's dataVersion; loadSelection may reset the state field to 0, but
    // this counter keeps rising.
    private var dataVersion = 0L
    // Set when a forced load has a failure; refreshWeather reads it after waiting to choose which
    // message to emit.
    private var needsRetry = false

    private val _uiState = MutableStateFlow(WeatherScreenState())
    val uiState: StateFlow<WeatherScreenState> = _uiState.asStateFlow()

    // One buffered slot lets emit hand over a message without waiting for a collector.
    private val _messages = MutableSharedFlow<String?>(extraBufferCapacity = 1)
    val messages: SharedFlow<String?> = _messages.asSharedFlow()

    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    init {
        viewModelScope.launch {
            appRepository.profileFlow.collect { profile ->
                val isVip = profile.pricingPlan == UserProfile.PricingPlan.Pro
                // Computed before the update so that only an actual plan change triggers a reload
                // below.
                val changed = isVip != _uiState.value.isVip
                // When the plan is not Pro, heights that require membership are dropped from both
                // the data map and the failed set.
                _uiState.update { current ->
                    current.copy(
                        isVip = isVip,
                        paramsByHeight = current.paramsByHeight.filterKeys { isVip || !WeatherHeight.fromPreference(it).requiresMembership },
                        failedHeights = current.failedHeights.filterTo(mutableSetOf()) { isVip || !WeatherHeight.fromPreference(it).requiresMembership }
                    )
                }
                // Reloading makes the requested heights follow computeHeights for the new plan;
                // without a location there is nothing to load.
                if (changed && location != null) {
                    loadSelection(_uiState.value.selection)
                }
            }
        }
    }

    fun fetchWeatherAndStore(latitude: Double, longitude: Double) {
        // Repeating the same coordinates does not restart a load.
        if (location == Pair(latitude, longitude)) return
        location = Pair(latitude, longitude)
        loadSelection(_uiState.value.selection)
    }

    // Resets the state for a new selection and starts fetchDetailData for the given heights; by
    // default every height the current plan allows.
    private fun loadSelection(
        selection: WeatherUiState,
        heights: List<Int> = computeHeights()
    ) {
        // Only heights the current plan may show are requested
        val safeTarget = heights.filter { it in computeHeights() }
        val normalizedTarget = SelectionFactory.normalize(selection)
        // Cancelling and bumping the id come before the location check, so even an early return
        // makes an in-flight fetch discard its writes.
        forecastJob?.cancel()
        val requestId = detailRequestId + 1
        detailRequestId = requestId

        val loc = location ?: return
        val (lat, lon) = loc
        // Invalid coordinates tear down all collectors, forget the key and clear the data; during
        // a refresh needsRetry marks the refresh as failed.
        if (!CoordinateValidator.isValidLatitude(lat) || !CoordinateValidator.isValidLongitude(lon)) {
            heightJobs.values.forEach { it.cancel() }
            heightJobs.clear()
            cachedGridKey = null
            if (_isRefreshing.value) {
                needsRetry = true
            }
            _uiState.update {
                it.copy(
                    selection = normalizedTarget,
                    paramsByHeight = emptyMap(),
                    cachedSelection = null,
                    hasPending = false,
                    failedHeights = emptySet(),
                    message = MESSAGE_NO_LOCATION
                )
            }
            return
        }
        val latestEpochTime = normalizedTarget.selectedMidnightMillis + normalizedTarget.timeOffset
        // Height is fixed at 0, so one key covers all heights at this place and instant; for
        // example, midnight M with offset 9 h gives M + 32,400,000 ms.
        val key = CacheKey(lat, lon, 0, latestEpochTime)
        // Cached values are kept only while the selection still maps to the same grid key
        val sameGrid = key == cachedGridKey
        var updated: WeatherScreenState
        // compareAndSet fails if another coroutine changed the state after it was read, so the
        // copy is rebuilt from the fresh value until it succeeds.
        do {
            val curr = _uiState.value
            updated = curr.copy(
                selection = normalizedTarget,
                pendingHeights = safeTarget.toSet(),
                loadFailedHeights = emptySet(),
                hasPending = safeTarget.isNotEmpty(),
                failedHeights = if (sameGrid) curr.failedHeights else emptySet(),
                message = if (sameGrid && curr.failedHeights.isNotEmpty()) {
                    MESSAGE_PARTIAL_FAILED
                } else {
                    null
                },
                paramsByHeight = if (sameGrid) {
                    // On the same key, existing data passes through blankParamsDataOf, and entries
                    // that end up equal to a default ParamsData() are removed.
                    curr.paramsByHeight.mapValues { blankParamsDataOf(it.value) }.filterValues { it != ParamsData() }
                } else emptyMap(),
                cachedSelection = if (sameGrid) curr.cachedSelection else null,
                dataVersion = if (sameGrid) curr.dataVersion else 0L
            )
        } while (!_uiState.compareAndSet(curr, updated))
        // A refresh passes forceRefresh to the provider, and clearing needsRetry means only this
        // load's failures count.
        val forceRefresh = _isRefreshing.value
        if (forceRefresh) {
            needsRetry = false
        }
        // During a refresh the job runs in the waiting scope, so waitForForecast can join it.
        val cScope = pendingScope ?: viewModelScope
        forecastJob = cScope.launch { fetchDetailData(requestId, normalizedTarget, safeTarget, lat, lon, forceRefresh) }
    }

    fun refreshWeather(latitude: Double, longitude: Double) {
        // Only one refresh runs at a time; a second call made meanwhile is ignored.
        if (_isRefreshing.value) return
        activeWork?.cancel()
        location = Pair(latitude, longitude)
        _isRefreshing.value = true
        needsRetry = false
        // UNDISPATCHED runs the body in the caller up to its first suspension before launch
        // returns.
        refreshJob = viewModelScope.launch(start = CoroutineStart.UNDISPATCHED) {
            try {
                val changeWork = IoDispatch.tryRun { waitForForecast() }
                if (!changeWork) {
                    // A failed wait bumps the id so any fetch still running drops its results, and
                    // the heights still pending become load failures.
                    detailRequestId++
                    _uiState.update { c ->
                        c.copy(
                            pendingHeights = emptySet(),
                            hasPending = false,
                            loadFailedHeights = (c.loadFailedHeights + c.pendingHeights).toSet(),
                            message = MESSAGE_REFRESH_FAILED
                        )
                    }
                }
                // Success is reported only when the wait finished and no forced height failed.
                if (changeWork && !needsRetry) {
                    _messages.emit(MESSAGE_UPDATED)
                } else {
                    _messages.emit(MESSAGE_REFRESH_FAILED)
                }
            } finally {
                // Runs on cancellation too, so the flag and scope never stay set after the refresh
                // ends.
                pendingScope = null
                _isRefreshing.value = false
            }
        }
    }

    // Reloads inside the given scope and waits until the latest forecast job has finished
    private suspend fun CoroutineScope.waitForForecast() {
        // Setting pendingScope before loadSelection makes the new forecast job a child of this
        // scope.
        pendingScope = this
        loadSelection(_uiState.value.selection)
        var job: Job?
        do {
            // Another loadSelection can replace forecastJob during the join, so the loop repeats
            // until the job it joined is still the latest.
            job = forecastJob
            job?.join()
        } while (job !== forecastJob)
    }

    // Returns a running refresh or maintenance job; otherwise, with valid coordinates, it starts a
    // pass that purges expired data, restarts collectors, fetches every height and reloads those
    // with new data.
    fun getActiveJob(): Job? {
        val refresh = refreshJob
        if (refresh != null && refresh.isActive) return refresh
        val act = activeWork
        if (act != null && act.isActive) return act
        val location = location ?: return null
        val (lat, lon) = location
        if (!CoordinateValidator.isValidLatitude(lat) || !CoordinateValidator.isValidLongitude(lon)) return null
        activeWork = viewModelScope.launch {
            try {
                weatherRepository.purgeExpiredParams()
                // If normalize yields a different selection, a full reload replaces this pass.
                val activeSelection = SelectionFactory.normalize(_uiState.value.selection)
                if (activeSelection != _uiState.value.selection) {
                    loadSelection(activeSelection)
                    return@launch
                }
                refreshHeightCache(_uiState.value.selection)
                val job = forecastJob
                if (job != null && job.isActive) {
                    job.join()
                }
                val newDataHeights = mutableListOf<Int>()
                for (h in computeHeights()) {
                    // Heights for which fetchForecast returned true are collected for the reload
                    // below.
                    val d = weatherRepository.fetchForecast(lat, lon, h, WeatherParameterSets.Height)
                    if (d) newDataHeights.add(h)
                }
                // Computed once before the loop; the loop only retries the write of this map.
                val cleaned = _uiState.value.paramsByHeight.mapValues { blankParamsDataOf(it.value) }.filterValues { it != ParamsData() }
                do {
                    val curr = _uiState.value
                    val updated = curr.copy(
                        paramsByHeight = cleaned,
                        cachedSelection = if (cleaned.isNotEmpty()) curr.cachedSelection else null
                    )
                } while (!_uiState.compareAndSet(curr, updated))
                // Only heights with new data are requested again; for example, if just 1000
                // returned true, loadSelection gets [1000].
                if (newDataHeights.isNotEmpty()) {
                    loadSelection(_uiState.value.selection, newDataHeights)
                    forecastJob?.join()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
            }
        }
        return activeWork
    }

    fun selectDate(dateMillis: Long) {
        // Only midnights in this fixed zone from today through six days ahead are accepted.
        val zone = ZoneId.of("Asia/Shanghai")
        val start = LocalDate.now(zone).atStartOfDay(zone).toInstant().toEpochMilli()
        val maxMillis = 6 * DAY_MILLIS
        // For today's midnight S, S + 2 days passes, while S + 1 day + 1 ms fails the remainder
        // check.
        if (dateMillis < start || dateMillis > start + maxMillis || (dateMillis - start) % DAY_MILLIS != 0L) return
        if (dateMillis == uiState.value.selection.selectedMidnightMillis) return
        loadSelection(uiState.value.selection.copy(selectedMidnightMillis = dateMillis))
    }

    fun selectTimeOffset(offsetMillis: Long) {
        // The offset must lie in [0, one day) on a 30-minute step: 90 minutes (5,400,000 ms)
        // passes, 45 minutes does not.
        if (offsetMillis < 0L || offsetMillis >= DAY_MILLIS || offsetMillis % (30 * 60 * 1000L) != 0L) return
        if (offsetMillis == uiState.value.selection.timeOffset) return
        loadSelection(uiState.value.selection.copy(timeOffset = offsetMillis))
    }

    private fun computeHeights(): List<Int> {
        // Metres of every WeatherHeight entry, minus those that require membership unless the user
        // is Pro.
        return WeatherHeight.entries.filter { _uiState.value.isVip || !it.requiresMembership }.map { it.meters }
    }

    // Makes sure one live collector exists per allowed height for the selection's key, restarting
    // all of them when the key changes.
    private fun refreshHeightCache(selection: WeatherUiState) {
        val current = location ?: return
        val (lat, lon) = current
        val latestEpochTime = selection.selectedMidnightMillis + selection.timeOffset
        val key = CacheKey(lat, lon, 0, latestEpochTime)
        if (cachedGridKey != key) {
            heightJobs.values.forEach { it.cancel() }
            heightJobs.clear()
            cachedGridKey = key
        }
        val heights = computeHeights()
        // Collectors for heights the plan no longer allows are cancelled and removed.
        val iter = heightJobs.iterator()
        while (iter.hasNext()) {
            val entry = iter.next()
            if (entry.key !in heights) {
                entry.value.cancel()
                iter.remove()
            }
        }
        for (h in heights) {
            // A height whose collector is still running is skipped, so calling this twice does not
            // duplicate collectors.
            if (heightJobs[h]?.isActive == true) continue
            val job = viewModelScope.launch(start = CoroutineStart.UNDISPATCHED) {
                // Wrapping the call in flow lets exceptions thrown by observeWeatherData itself
                // also reach catch.
                flow { emitAll(weatherRepository.observeWeatherData(lat, lon, h, key.timeKey)) }.catch { t ->
                    if (t is CancellationException) throw t
                    // A failure is recorded only while its key is still current.
                    if (cachedGridKey == key) {
                        _uiState.update {
                            it.copy(
                                failedHeights = (it.failedHeights + h).toSet(),
                                message = MESSAGE_PARTIAL_FAILED
                            )
                        }
                    }
                }.collect { collectParams(h, it, key, selection) }
            }
            heightJobs[h] = job
        }
    }

    // Applies one emission from a height's collector to the state, together with the failure
    // message and the version counter.
    private fun collectParams(height: Int, data: ParamsData?, key: CacheKey, selection: WeatherUiState) {
        // Emissions from collectors of an older key are ignored.
        if (cachedGridKey != key) return
        var updated: WeatherScreenState
        do {
            val curr = _uiState.value
            // A null emission removes that height's data, and an empty map also clears
            // cachedSelection.
            val params = if (data == null) {
                curr.paramsByHeight - height
            } else {
                curr.paramsByHeight + (height to data)
            }
            // Any emission clears an earlier collector failure for that height.
            val failed = curr.failedHeights - height
            updated = curr.copy(
                paramsByHeight = params,
                cachedSelection = if (params.isEmpty()) null else selection,
                failedHeights = failed,
                message = when {
                    // Collector failures take priority over load failures when choosing the
                    // message.
                    failed.isNotEmpty() -> MESSAGE_PARTIAL_FAILED
                    curr.loadFailedHeights.isNotEmpty() -> MESSAGE_PARTIAL_LOAD_FAILED
                    else -> null
                },
                speedUnit = weatherRepository.speedUnit,
                dataVersion = if (data != null && params != curr.paramsByHeight) ++dataVersion else curr.dataVersion
            )
        } while (!_uiState.compareAndSet(curr, updated))
    }

    // Queries every target height in parallel and moves each one from pending to either done or
    // failed, ignoring results once a newer request exists.
    private suspend fun fetchDetailData(
        requestId: Long,
        normalizedTarget: WeatherUiState,
        safeTarget: List<Int>,
        latitude: Double,
        longitude: Double,
        forceRefresh: Boolean
    ) {
        try {
            val completed = IoDispatch.tryRun {
                weatherRepository.purgeExpiredParams()
                refreshHeightCache(normalizedTarget)
                // coroutineScope returns only after the child for every height has finished.
                coroutineScope {
                    for (targetHeight in safeTarget) {
                        launch {
                            val result = try {
                                provider.query(
                                    latitude,
                                    longitude,
                                    normalizedTarget.selectedMidnightMillis,
                                    normalizedTarget.timeOffset,
                                    listOf(targetHeight),
                                    forceRefresh
                                )
                            } catch (e: CancellationException) {
                                throw e
                            } catch (e: Exception) {
                                // Any non-cancellation error becomes a null result, which counts
                                // as a failed height.
                                null
                            }
                            // A newer request has taken over
                            if (detailRequestId != requestId) return@launch
                            if (forceRefresh && result !is ApiResult.Success<*>) {
                                needsRetry = true
                            }
                            var updated: WeatherScreenState
                            do {
                                val curr = _uiState.value
                                val pending = curr.pendingHeights
                                val failedHeights = curr.loadFailedHeights
                                @Suppress("UNCHECKED_CAST")
                                val payload = (result as? ApiResult.Success<*>)?.data as Map<Int, ParamsData>?
                                val fetchedParams = payload?.get(targetHeight)
                                // A height counts as downloaded when it has data; a forced refresh
                                // also requires mean wind, wind direction, gust and mean
                                // temperature.
                                val downloaded = fetchedParams != null && (
                                    !forceRefresh || !fetchedParams.hasMissingParams(
                                        listOf(
                                            WeatherKey.MeanWind,
                                            WeatherKey.MeanWindDirection,
                                            WeatherKey.WindGust,
                                            WeatherKey.MeanTemp
                                        )
                                    )
                                )
                                // For example, with pending {500, 1000}, a success at 500 leaves
                                // {1000}, so hasPending stays true.
                                val newPending = pending - targetHeight
                                val newFetch = if (downloaded) {
                                    failedHeights - targetHeight
                                } else {
                                    failedHeights + targetHeight
                                }
                                updated = curr.copy(
                                    pendingHeights = newPending,
                                    loadFailedHeights = newFetch,
                                    hasPending = newPending.isNotEmpty(),
                                    message = if (curr.failedHeights.isNotEmpty()) {
                                        MESSAGE_PARTIAL_FAILED
                                    } else if (newFetch.isNotEmpty()) {
                                        MESSAGE_PARTIAL_LOAD_FAILED
                                    } else {
                                        null
                                    },
                                    speedUnit = weatherRepository.speedUnit
                                )
                            } while (!_uiState.compareAndSet(curr, updated))
                        }
                    }
                }
            }
            // If the run did not complete and this load is still current, the heights still
            // pending become load failures.
            if (!completed && detailRequestId == requestId) {
                needsRetry = true
                _uiState.update { c -> c.copy(
                    pendingHeights = emptySet(),
                    hasPending = false,
                    loadFailedHeights = (c.loadFailedHeights + c.pendingHeights).toSet(),
                    message = MESSAGE_REFRESH_FAILED
                ) }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // An unexpected error marks every target height as failed, but only for the current
            // request.
            if (detailRequestId == requestId) {
                _uiState.update { c -> c.copy(
                    pendingHeights = emptySet(),
                    hasPending = false,
                    loadFailedHeights = safeTarget.toSet(),
                    message = MESSAGE_PARTIAL_LOAD_FAILED
                ) }
                if (forceRefresh) {
                    needsRetry = true
                }
            }
        } finally {
            // A refresh clears its own flag in refreshWeather, so here it is cleared only outside
            // a refresh and for the current request.
            if (detailRequestId == requestId && pendingScope == null) {
                _isRefreshing.value = false
            }
        }
    }

    // Texts used as uiState.message and as events on messages.
    private companion object {
        private const val DAY_MILLIS = 24 * 60 * 60 * 1000L
        private const val MESSAGE_PARTIAL_FAILED = "\u90e8\u5206\u9ad8\u5ea6\u6570\u636e\u8bfb\u53d6\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5"
        private const val MESSAGE_PARTIAL_LOAD_FAILED = "\u90e8\u5206\u9ad8\u5ea6\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5"
        private const val MESSAGE_NO_LOCATION = "\u65e0\u6cd5\u83b7\u53d6\u4f4d\u7f6e\uff0c\u8bf7\u8fd4\u56de\u9996\u9875\u91cd\u65b0\u9009\u62e9\u4f4d\u7f6e"
        private const val MESSAGE_REFRESH_FAILED = "\u6570\u636e\u66f4\u65b0\u5931\u8d25"
        private const val MESSAGE_UPDATED = "\u6570\u636e\u5df2\u66f4\u65b0"
    }
}
