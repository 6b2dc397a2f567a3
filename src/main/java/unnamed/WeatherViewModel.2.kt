package unnamed

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.welvefen.safesky.core.model.weather.ParamsData
import com.welvefen.safesky.core.model.weather.ThresholdKey
import com.welvefen.safesky.core.model.weather.WeatherKey
import com.welvefen.safesky.core.model.weather.withUpdatedParams
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class WeatherViewModel(
    private val weatherRepo: WeatherRepository,
    private val context: Application,
    private val locationGeocoder: LocationGeocoder,
    private val savedStateHandle: SavedStateHandle,
    private val appRepository: AppSessionRepository,
) : BaseViewModel() {

    companion object {
        private val TAG = WeatherViewModel::class.java.simpleName
    }

    private val settingsStore = SettingsStore()
    private val cache = mutableMapOf<String, Any>()

    /**
     * Backed by SavedStateHandle, so the dismissal survives recreation and defaults to false.
     */
    val bannerDismissed = savedStateHandle.getStateFlow("weather_banner_dismissed", false)

    // ===== 选择状态 =====

    private val initialSelection = restoreSelectedTime()

    private val _selection = MutableStateFlow(initialSelection)

    private val selection = _selection.asStateFlow()
//===== 参数状态 =====

    private val _params = MutableStateFlow<Pair<CacheKey?, ParamsData>>(null to ParamsData())

    val items = combine(selection, _params) { sl, p ->
        val (key, data) = p
        // Cached params only apply when they belong to the selected location and time
        val ds = if (key != null && key.latitude == sl.lat &&
            key.longitude == sl.lng &&
            key.timeMillis == sl.selectedMidnightMillis + sl.timeOffset
        ) data.withTimestamp() else ParamsData()
        val curParamsData = sl.curParamsData
        // Height-dependent keys are left out here, so current readings only overlay the parameters
        // that do not vary with height.
        val filteredParams = WeatherKey.entries.filter { !it.dependsOnHeight }
        buildCards(
            ds.withUpdatedParams(curParamsData, filteredParams),
            sl.curSatelliteCount,
            sl.satelliteLoadState
        )
    }

    /**
     * With one extra buffer slot, a single emission can wait for a slow collector. Because replay
     * is 0, emissions made while nothing is collecting are lost.
     */
    private val _requestUpdates = MutableSharedFlow<Throwable?>(extraBufferCapacity = 1)
    val alertBanner = _requestUpdates.asSharedFlow()
    private val _bannerDismissed = MutableStateFlow(false)
    val bannerDismissed2 = _bannerDismissed.asStateFlow()
    private val _bannerState = MutableStateFlow(CardState())

    val bannerState = _bannerState.asStateFlow()

    private val _weather = MutableStateFlow(emptyList<WeatherDetail>())

    val loading = _weather.asStateFlow()

    /**
     * Flag, unit and cutoff changes are persisted asynchronously. A height change reloads data
     * instead of saving anything.
     */
    val historyFlow = object : LocationSource {
        override fun onFlagChanged(key: ThresholdKey, value: Boolean) {
            saveSettingsAsync { appRepository.setThresholdEnabled(key, value) }
        }

        override fun onUnitChanged(kind: UnitKind, unit: SpeedUnit) {
            saveSettingsAsync { appRepository.setUnit(kind, unit) }
        }

        override fun onCutoffChanged(key: ThresholdKey, value: Float) {
            saveSettingsAsync { appRepository.setThreshold(key, value) }
        }

        override fun onHeightChanged(ref: Int) {
            loadForHeight(ref)
        }
    }

    private val _refreshEvent = MutableStateFlow<CacheKey?>(null)
    val refreshEvent = _refreshEvent.asStateFlow()
    private var lastUpdateMillis = 0L
    private var queryLocation: Pair<CacheKey?, ParamsData>? = null
    private var weatherJob: Job? = null
    private var pendingPreviousOke: CacheKey? = null

    private var cachedParams = ParamsData()

    private val requestCounter = AtomicLong(0)

    private val heightRequestCounter = AtomicLong(0)

    private var currentJob: Job? = null
    private var activeJob: Job? = null
    private var pendingJob: Job? = null
    private var refreshJob: Job? = null
    private var heightJob: Job? = null
    private var satelliteJob: Job? = null

    private var loadForHeightCache: Pair<CacheKey?, ParamsData>? = null
    private var loadForHeightParams: CacheKey? = null

    private var lastSelection: WeatherSelection? = null
    private var lastHeight: Int? = null
    private var requestScope: CoroutineScope? = null

    private var lastRefreshTime: Long = 0
    private var isActive = false
    private var hasLoaded = false
    private var isLoading = false

    /**
     * Every profile emission triggers a weather reload. Collection ends when viewModelScope is
     * cancelled.
     */
    init {
        viewModelScope.launch {
            appRepository.getProfileFlow().collect {
                reloadWeather()
            }
        }
    }

    private val inFlight = mutableMapOf<CacheKey, Job>()

}
