package unnamed

import android.content.Context
import android.util.Log
import com.welvefen.safesky.core.model.UserType
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AircraftScanManager(
    @ApplicationContext context: Context,
    externalScope: CoroutineScope,
) {
    private val scope=externalScope
    val aircraftListFlow: StateFlow<List<AircraftDetails>> =
        AircraftManager.aircraftDomain
            .filter { it.second!= RemoteIDSourceTypes.BLE }
            .map {
                // Every entry is tagged PHONECAST, whatever its source type.
                AircraftDetails(it.first.deviceId, alertLevel = it.first.alertLevel.name, droneModel = it.first.deviceName, SourceTypes.PHONECAST, it.first.maxDist)
            }
            .accumulateDistinct(
                MAX_DRONE_LIST_ITEMS
            ).stateIn(
                scope,
                SharingStarted.Eagerly,
                emptyList()
            )
    /**
     * Lazily starts on the first collector and then keeps running for the life of scope.
     */
    val bleChannel: StateFlow<List<AircraftDetails>> =
        BLEManager.channelState.onEach {
            Log.d("MapBLEScan","BLE: $it")
        }
            .withMinInterval(REFRESH_RATE)
            .stateIn(
                scope,
                SharingStarted.Lazily,
                emptyList()
            )
    private val bleScanFlow: Flow<List<AircraftDetails>> = BLEManager.channelState
    private val userSessionRepository: UserSessionRepository=UserSessionRepository(context,scope)
    private val wifiScanManager = WifiScanManager(context,externalScope)
    private val _wifiResults = MutableStateFlow<List<AircraftDetails>>(emptyList())
    private val wifiResultState: Flow<List<AircraftDetails>> = _wifiResults
    val isAircraftCounterFlowEnabledState=
        userSessionRepository.userSessionFlow
        .map {
            // The counter is enabled only for a non-null, non-empty login, and it is false until
            // the session flow emits.
            it.userLogin
        }.map { login->
            !login.isNullOrEmpty()
        }.distinctUntilChanged().stateIn(
            scope,
            SharingStarted.Eagerly,
            false
        )
    val isBlEChannelFlowEnabled:StateFlow<Boolean> =
        userSessionRepository.userSessionFlow
            .map {
                it.userType==UserType.SERVICE_PROVIDER
            }.distinctUntilChanged().stateIn(
                scope,
                SharingStarted.Eagerly,
                false
            )
    private val _mergedFlow = MutableSharedFlow<List<AircraftDetails>>()
    /**
     * Eagerly starts a collector on _mergedFlow in scope right away, and that collector is counted
     * by the subscriptionCount checks below.
     */
    val mergedFlow:StateFlow<List<AircraftDetails>> =
        _mergedFlow.stateIn(
            scope,
            SharingStarted.Eagerly,
            emptyList()
        )
    val aircraftRate =
        mergedFlow.map { it.size }
            .stateIn(
                scope = scope,
                started = SharingStarted.Eagerly,
                initialValue = 0
            )
    val aircraftCountFlow: StateFlow<List<AircraftDetails>>
        get() = mergedFlow
    init {
        // Each pipeline only runs while its target flow has subscribers.
        scope.launch {
            _mergedFlow.subscriptionCount
                .map { it > 0 }
                .flatMapLatest {
                    when(it){
                        true-> bleScanFlow
                        else-> emptyFlow()
                    }
                }.collect {
                    // An empty BLE list switches BLE off. A non-empty one pauses this collector
                    // for 500 ms, which holds back the next BLE list.
                    if(it.isEmpty()){
                        BLEManager.setEnabled(false)
                    }else{
                        delay(500)
                    }
                }
        }
        scope.launch {
            _mergedFlow.subscriptionCount
                .map { it > 0 }
                .flatMapLatest {
                    // Service providers get BLE and Wi-Fi results only, everyone else also the remote cast list.
                    when(userSessionRepository.userSessionFlow.value.userType){
                        UserType.SERVICE_PROVIDER-> combine(
                            bleChannel,
                            wifiResultState
                        ){b,w-> ArrayList<AircraftDetails>().apply {
                            // For service providers the list holds BLE entries, then Wi-Fi.
                            addAll(b)
                            addAll(w)
                        }}
                        else-> combine(
                            combine(aircraftListFlow,bleChannel){a,b-> a to b},
                            wifiResultState
                        ){(aircraft,ble),r-> ArrayList<AircraftDetails>().apply {
                            // The list holds remote cast entries, then BLE, then Wi-Fi.
                            addAll(aircraft)
                            addAll(ble)
                            addAll(r)
                        }
                        }
                    }
                }.collect { list ->
                    _mergedFlow.emit(list)
                    // Keeps merged lists at least 500 ms apart. With no buffer, emit also suspends
                    // until every collector of _mergedFlow has taken the list.
                    delay(500)
                }
        }
        scope.launch {
            // Wi-Fi scanning follows whether anything collects _wifiResults, and only the combine
            // branches of the merged pipeline do.
            _wifiResults.subscriptionCount
                .map { it > 0 }
                .flatMapLatest {
                    wifiScanManager.scanResults(it)
                }.collect { list ->
                    _wifiResults.update { list }
                }
        }
    }
}
